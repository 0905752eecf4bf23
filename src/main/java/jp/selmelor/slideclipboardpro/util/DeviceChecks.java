/*
 * Checks on the device's accessibility setup: whether the system lists ClipAccessibilityService
 * among the enabled services, and whether the accessibility settings screen can be opened.
 */
package jp.selmelor.slideclipboardpro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import jp.selmelor.slideclipboardpro.service.ClipAccessibilityService;

public final class DeviceChecks {

    /** Whether the app's accessibility service is switched on. */
    public static boolean isAccessibilityEnabled(Context context) {
        final String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        final ComponentName service = new ComponentName(context, ClipAccessibilityService.class);
        // The setting holds flattened component names separated by colons. Each one is parsed and
        // compared, so short and full class forms both match, and an unparsable entry yields null
        // and never matches.
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device has the accessibility settings screen the app sends the user to. */
    public static boolean isSupportedDevice(Context context) {
        // resolveActivity returns null when no activity handles the intent.
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }
}
