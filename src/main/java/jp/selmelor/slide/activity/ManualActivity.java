package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import jp.selmelor.base.activity.BaseFinishActivity;
import jp.selmelor.base.helper.ThemeResolver;
import jp.selmelor.slide.ResourceIds.LayoutIds;
import jp.selmelor.slide.common.FeatureFlags;

@SuppressLint({"Registered"})
public class ManualActivity extends BaseFinishActivity {
	@SuppressLint({"NewApi"})
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTheme(ThemeResolver.resolveTheme(false));
		setContentView(LayoutIds.activity_manual);
		if (FeatureFlags.manualHook != null) {
			FeatureFlags.manualHook.attach(this);
		}
	}
}
