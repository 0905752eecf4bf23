/*
 * Outside advanced mode, removes each remove_manual view from the manual screen and sets the
 * simple toolbar popup text.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.slide.drawer.ActivityHook;
import jp.selmelor.slideclipboardpro.R;

public final class ManualActivityHelper extends ActivityHook {

    @Override
    public final void attach(final Activity target) {
        if (!BaseConfig.isAdvancedMode()) {
            View view;
            // findViewById returns one match at a time, so the loop runs until no view with this
            // id remains.
            while ((view = target.findViewById(R.id.remove_manual)) != null) {
                final ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            ((TextView) target.findViewById(R.id.replace_toolbar_popup)).setText(R.string.manual_toolbar_popup_simple);
        }
    }

}
