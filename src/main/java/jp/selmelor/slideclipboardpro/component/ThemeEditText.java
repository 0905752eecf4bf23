/*
 * Gives edit fields the dark or light AppCompat theme, chosen by ThemeUtils.isDarkTheme from the
 * themeMode and slideRgb preferences, by wrapping the passed context in that theme before the
 * EditText constructor sees it.
 */
package jp.selmelor.slideclipboardpro.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;

public class ThemeEditText extends EditText {
    public ThemeEditText(Context context) {
        super(new ContextThemeWrapper(context, ThemeUtils.isDarkTheme(ServiceState.getPreferences().themeMode, ServiceState.getPreferences().slideRgb) ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light));
    }

    /**
     * This constructor is the one used for XML inflation; the wrapped context still receives the
     * layout's attributes.
     */
    public ThemeEditText(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, ThemeUtils.isDarkTheme(ServiceState.getPreferences().themeMode, ServiceState.getPreferences().slideRgb) ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light), attrs);
    }
}
