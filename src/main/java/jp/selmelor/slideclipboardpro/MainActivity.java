/*
 * Main settings screen built on the shared slide service preference activity. On creation it asks
 * for accessibility access when that is off. When access is on, pre-Lollipop devices with the
 * feature disabled open the swipe image screen instead. The free edition shows a promotion dialog
 * once, recorded through the tutorial flag. The options menu adds a shortcut to the system
 * accessibility settings that also sends a local refresh broadcast. The two mark menu items are
 * hidden when the mark feature preference is off.
 */
package jp.selmelor.slideclipboardpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.slide.activity.SlideServicePreferenceActivity;
import jp.selmelor.slide.activity.SwipeImageActivity;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.dialog.ClipDialogs;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.util.DeviceChecks;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;
import jp.selmelor.slideclipboardpro.preference.SettingsHelper;

public class MainActivity extends SlideServicePreferenceActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Only versions before Honeycomb attach a settings helper to the inherited
            // settingsHelper field; newer versions leave it as the superclass set it.
            settingsHelper = new SettingsHelper(MainActivity.this, this);
        }
        if (!DeviceChecks.isAccessibilityEnabled(this)) {
            ClipDialogs.showAccessibilityPrompt(this);
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && !PreferenceStore.getEnabled()) {
            startActivity(new Intent(this, SwipeImageActivity.class));
        }

        if (BaseConfig.isFreeEdition() && !PreferenceStore.getTutorialShown()) {
            // The flag is written before the dialog is shown, so a recreated activity or a
            // dismissed dialog does not bring the promotion back.
            PreferenceStore.markTutorialShown();
            ClipDialogs.showPromotionDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        switch (item.getItemId()) {
            case R.id.action_accessibility: {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NEW_TASK is combined with CLEAR_TOP so the system settings screen opens in its
                // own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // On Lollipop and later the prompt is shown again right after settings are
                // launched, if accessibility is still off at that moment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && !DeviceChecks.isAccessibilityEnabled(this)) {
                    ClipDialogs.showAccessibilityPrompt(this);
                }
                // The refresh broadcast stays inside this process and is sent whether or not the
                // user changes anything in settings.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConfig.ACTION_REFRESH));
            }
            break;

            default:
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // The mark feature counts as enabled when the preference was never written, so both items
        // stay visible unless it was explicitly turned off.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(FeatureFlags.MARK_ENABLED, true)) {
            MenuItem markDisplay = menu.findItem(R.id.action_mark_display);
            // findItem returns null when the current menu lacks the item, so each item is checked
            // before it is hidden.
            if (markDisplay != null) {
                markDisplay.setVisible(false);
            }
            MenuItem markNone = menu.findItem(R.id.action_mark_hide);
            if (markNone != null) {
                markNone.setVisible(false);
            }
        }
        return result;
    }

    /**
     * Called by the accessibility prompt, after it opened the accessibility settings and before it
     * finishes this screen, on a device the accessibility features do not support.
     */
    public void onUnsupportedDevice() {
        // The application context is used because the prompt finishes this activity right after
        // calling here, and the toast has to outlive it.
        Toast.makeText(getApplicationContext(), R.string.toast_unsupported_device, Toast.LENGTH_LONG).show();
    }
}
