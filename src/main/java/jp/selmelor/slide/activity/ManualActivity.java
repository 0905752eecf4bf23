/*
 * Shows the manual layout in the non-dark theme. If FeatureFlags holds a helper, it lets that
 * helper attach to this activity after the layout is set.
 */
package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import jp.selmelor.base.activity.BaseFinishActivity;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.R;

@SuppressLint({"Registered"})
public class ManualActivity extends BaseFinishActivity {
	@SuppressLint({"NewApi"})
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTheme(ThemeUtils.resolveTheme(false));
		setContentView(R.layout.activity_manual);
		if (FeatureFlags.manualActivityHelper != null) {
			FeatureFlags.manualActivityHelper.attach(this);
		}
	}
}
