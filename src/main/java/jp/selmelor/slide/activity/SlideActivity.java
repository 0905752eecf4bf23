package jp.selmelor.slide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.widget.ActionBarContainer;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.helper.ViewFinder;
import jp.selmelor.base.preference.ThemeHelper;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slide.ResourceIds.LayoutIds;
import jp.selmelor.slide.ResourceIds.StyleIds;
import jp.selmelor.slide.ResourceIds.ViewIds;
import jp.selmelor.slide.common.AppSettings;

public class SlideActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeHelper.isDarkTheme(this) ? StyleIds.SlideBaseTheme : StyleIds.SlideBaseThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_contents);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View findViewById;
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		View content = decorView.getChildAt(0);
		if (content instanceof ViewGroup) {
			List<View> matches = new ArrayList<>();
			ViewFinder.collectViews(decorView, StringHelper.resolve(""), matches);
			if (!matches.isEmpty()) {
				AppSettings.setActionBarContainer((ActionBarContainer) matches.get(0));
			}
		}
		findViewById = findViewById(ViewIds.activity_contents);
		View slideView = (View) ((View) findViewById.getParent()).getParent();
		((ViewGroup) slideView.getParent()).removeView(slideView);
		AppSettings.setSlideView(slideView);
		AppSettings.setActionBarView(super.c().b());
		Intent intent = new Intent(this, BaseConfig.isPrimary() ? IntentKeys.primaryService : IntentKeys.secondaryService);
		startService(intent);
		finish();
	}

}
