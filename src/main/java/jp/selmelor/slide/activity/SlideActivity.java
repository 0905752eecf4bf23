/*
 * Inflates the slide content in an ordinary activity window to get action bar views, then hands
 * them to the service. Once attached, it stores the action bar container, the detached slide root
 * view and the support action bar in AppSettings, starts the slide service and finishes.
 */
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
import jp.selmelor.base.helper.ViewFinder;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.R;

public class SlideActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the support action bar is built with it.
		setTheme(ThemeUtils.isDarkTheme(this) ? R.style.SlideBaseTheme : R.style.SlideBaseThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View contentsView;
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		View content = decorView.getChildAt(0);
		if (content instanceof ViewGroup) {
			List<View> matches = new ArrayList<>();
			ViewFinder.collectViews(decorView, StringHelper.resolve(""), matches);
			if (!matches.isEmpty()) {
				AppSettings.setActionBarContainer((ActionBarContainer) matches.get(0));
			}
		}
		contentsView = findViewById(R.id.activity_contents);
		// The slide root is the grandparent of the contents view. It is removed from its parent
		// because a view that already has a parent cannot be added to another one.
		View slideView = (View) ((View) contentsView.getParent()).getParent();
		((ViewGroup) slideView.getParent()).removeView(slideView);
		AppSettings.setRootView(slideView);
		AppSettings.setActionBar(getSupportActionBar());
		Intent intent = new Intent(this, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass);
		startService(intent);
		finish();
	}

}
