/*
 * Receives text shared through an ACTION_SEND intent and lets the user pick, in a single-choice
 * dialog, the clip group that should receive it. Group names come from the list screen's items
 * while the service is running, otherwise from the repository. Confirming adds the text to the
 * chosen group, and any dismissal finishes the activity. An intent without shared text produces a
 * failure toast instead.
 */
package jp.selmelor.slideclipboardpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.base.util.ServiceUtils;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slideclipboardpro.dialog.ClipboardHelper;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;

@SuppressLint("Registered")
public class ShareActivity extends Activity {

    /**
     * Kept in a field because the positive button's listener reads it after onCreate has returned.
     */
    private CharSequence sharedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The text is assigned inside the condition, so the dialog branch runs only when the
        // action, the extras and EXTRA_TEXT are all present.
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction()) && intent.getExtras() != null
                && (sharedText = intent.getExtras().getCharSequence(Intent.EXTRA_TEXT)) != null) {
            final List<ClipGroup> groups;
            if (ServiceUtils.isServiceRunning(getApplicationContext())) {
                groups = ListScreen.getItems();
            } else {
                groups = ClipRepository.loadGroups();
            }
            // texts[i] is the name of groups.get(i), so the index checked in the dialog maps
            // straight back to the same group in the list.
            CharSequence[] texts = new CharSequence[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                texts[i] = groups.get(i).name;
            }
            final BaseDialogBuilder builder = new BaseDialogBuilder(this, ThemeUtils.resolveTheme(ThemeUtils.isDarkTheme(this)));
            builder.setTitle(R.string.dialog_title_tab_select);
            // The first group starts out selected.
            builder.setSingleChoice(texts, 0);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    // The chosen group is looked up from the index the builder records in
                    // checkedItem.
                    ClipGroup group = groups.get(builder.checkedItem);
                    ClipboardHelper.addClip(group, sharedText.toString());
                }
            });
            // Cancel does nothing itself, and finishing is left to the dismiss listener.
            builder.setNegativeButton((DialogInterface.OnClickListener) null);
            builder.onDismissListener = new DialogInterface.OnDismissListener() {
                @Override public final void onDismiss(DialogInterface dialog) {
                    finish();
                }
            };
            DialogUtils.show(builder);
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_share_faild, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
