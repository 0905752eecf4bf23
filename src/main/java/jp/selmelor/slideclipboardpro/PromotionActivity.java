/*
 * Handles a VIEW intent that carries a promotion result URI. When its result query parameter is
 * true, it shows a dialog with the promotion code, its expiry time and a button that copies the
 * code to the clipboard, and closing the dialog finishes the activity. Any other action, a missing
 * URI or a result that is false or absent shows a failure toast and finishes at once.
 */
package jp.selmelor.slideclipboardpro;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.util.DialogUtils;

public class PromotionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && data.getBooleanQueryParameter("result", false)) {
                final String code = data.getQueryParameter("code");
                // limit is treated as epoch milliseconds for DateUtils.formatDateTime.
                // Long.parseLong throws NumberFormatException if the parameter is absent or not a
                // whole number.
                long limit = Long.parseLong(data.getQueryParameter("limit"));
                // Wrapping the context with AppTheme styles the dialog's views with the app theme
                // whatever theme this activity has.
                BaseDialogBuilder builder = new BaseDialogBuilder(new ContextThemeWrapper(this, R.style.AppTheme));
                builder.setTitle(R.string.promotion_code);
                // The layout's views are reached through builder.contentView below. The limit view
                // shows the label string followed by the timestamp with abbreviated date, year and
                // time, and the text view shows the code.
                builder.setLayout(R.layout.dialog_promotion);
                ((TextView) builder.contentView.findViewById(R.id.limit))
                        .setText(getString(R.string.promotion_code_limit)
                                + DateUtils.formatDateTime(this, limit,
                                DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL
                                        | DateUtils.FORMAT_SHOW_YEAR
                                        | DateUtils.FORMAT_SHOW_TIME
                        ));
                ((TextView) builder.contentView.findViewById(R.id.text)).setText(code);
                builder.contentView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override public final void onClick(View v) {
                        // The code goes to the clipboard as a plain-text clip labelled
                        // "text_data". The final local code is captured by the listener, so the
                        // copied text is the one shown.
                        ClipData clip = ClipData.newPlainText("text_data", code);
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                                .getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), R.string.toast_promotion_code_copy,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                // The Close button has a null listener and so no action of its own. Whenever the
                // dialog goes away, the dismiss listener below finishes the activity.
                builder.positiveText = R.string.dialog_button_close;
                builder.setPositiveButton((DialogInterface.OnClickListener) null);
                builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override public final void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                };
                DialogUtils.show(builder);
                // Returning here skips the failure toast, and the activity stays until the dialog
                // is dismissed.
                return;
            }
        }
        Toast.makeText(this, R.string.toast_promotion_code_failed, Toast.LENGTH_LONG).show();
        finish();
    }
}
