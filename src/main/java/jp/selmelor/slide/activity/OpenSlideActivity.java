package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.data.Uris;
import jp.selmelor.base.helper.PermissionUtils;
import jp.selmelor.slide.common.FeatureFlags;
import jp.selmelor.slide.settings.SlidePreferences;

public class OpenSlideActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {
			if (PermissionUtils.hasOverlayPermission(this)) {
				openSlide();
			} else {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint({"InlinedApi"})
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (PermissionUtils.hasOverlayPermission(this)) {
			openSlide();
		} else {
			startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(Uris.packageUri + getPackageName())), 11);
		}
	}

	private void openSlide() {
		if (SlidePreferences.isStartAllowed()) {
			Intent intent = new Intent(this, BaseConfig.isPrimary() ? IntentKeys.primaryService : IntentKeys.secondaryService);
			intent.putExtra(FeatureFlags.extraOpenFlag, true);
			intent.putExtra(FeatureFlags.extraSlideIndex, getIntent().getIntExtra(FeatureFlags.extraSlideIndex, 0));
			startService(intent);
		} else {
			startActivity(new Intent(this, FeatureFlags.permissionActivity));
		}
		finish();
	}
}
