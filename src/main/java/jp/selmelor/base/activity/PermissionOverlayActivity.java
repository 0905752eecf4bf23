/*
 * Sends the user to the system screen that grants the overlay permission, starts the edition's
 * slide service if the permission is present, and closes itself in every case. onCreate either
 * starts the service at once or opens the settings for this package's URI, and onActivityResult
 * checks the permission again on return.
 */
package jp.selmelor.base.activity;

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

/**
 * Asks for the overlay permission and starts the slide service once it is granted.
 */
public class PermissionOverlayActivity extends Activity {

	/**
	 * Matched in onActivityResult to tell the return from the settings screen apart from other
	 * results.
	 */
	private static final int REQUEST_OVERLAY = 11;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Already granted: the service starts and the activity finishes without showing anything.
		if (PermissionUtils.hasOverlayPermission(this)) {
			startSlideService();
		} else {
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse(BaseUris.PACKAGE_PREFIX + getPackageName())), REQUEST_OVERLAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_OVERLAY) {
			// resultCode is not set by the settings screen, so the permission is checked again
			if (PermissionUtils.hasOverlayPermission(this)) {
				startSlideService();
			} else {
				// Still missing: the activity closes and the service is not started.
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startSlideService() {
		startService(new Intent(this, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass));
		finish();
	}
}
