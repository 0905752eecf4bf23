/*
 * Starts the slide service only once the draw-over-other-apps permission is granted. Without it,
 * onCreate opens the system overlay settings page for this package, and onActivityResult checks
 * again on return, then opens the slide or just finishes. openSlide passes on the open mode from
 * the launching intent, with 0 as the default, and always finishes.
 */
package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.BaseUris;
import jp.selmelor.base.util.PermissionUtils;
import jp.selmelor.slide.data.FeatureFlags;

public class OpenSlideActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 11 matches the settings request made in onCreate. The result code is ignored
		// because a fresh permission check decides what happens.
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
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(BaseUris.PACKAGE_PREFIX + getPackageName())), 11);
		}
	}

	private void openSlide() {
		if (PermissionUtils.hasOverlayPermission(this)) {
			Intent intent = new Intent(this, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass);
			intent.putExtra(FeatureFlags.EXTRA_OPEN_SLIDE, true);
			intent.putExtra(FeatureFlags.EXTRA_OPEN_MODE, getIntent().getIntExtra(FeatureFlags.EXTRA_OPEN_MODE, 0));
			startService(intent);
		} else {
			startActivity(new Intent(this, FeatureFlags.permissionActivity));
		}
		finish();
	}
}
