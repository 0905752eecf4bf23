/*
 * Starts the clipboard service or opens the main screen, after first making sure the app may draw
 * over other apps. onCreate checks the overlay permission; if it is missing, it opens the system
 * overlay settings for this package and continues in onActivityResult, which checks again. Once a
 * path is chosen, the activity finishes.
 */
package jp.selmelor.slideclipboardpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.BaseUris;
import jp.selmelor.base.util.PermissionUtils;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;

public class AssistActivity extends Activity {

    /**
     * If the user has the feature enabled, the service is started with an extra marking that the
     * request came from this activity. The free edition uses AppConfig's direct service class and
     * the other edition the regular one. Otherwise the main settings screen opens instead.
     */
    private void startServiceOrMain() {
        if (PreferenceStore.getEnabled()) {
            Intent serviceIntent = new Intent(this, BaseConfig.isFreeEdition() ? AppConfig.directServiceClass : AppConfig.serviceClass);
            serviceIntent.putExtra(AppConfig.EXTRA_FROM_ASSIST, true);
            startService(serviceIntent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11: overlay permission request started in onCreate
        if (requestCode == 11) {
            // resultCode is ignored, and the permission is read again directly.
            if (PermissionUtils.hasOverlayPermission(this)) {
                startServiceOrMain();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.hasOverlayPermission(this)) {
            startServiceOrMain();
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse(BaseUris.PACKAGE_PREFIX + getPackageName())), 11);
        }
    }
}
