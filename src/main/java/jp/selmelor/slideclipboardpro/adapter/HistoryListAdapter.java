/*
 * Renders the clip items of one ClipGroup as rows on top of FilterableAdapter's filtering. Each
 * row has a title, the time since last use, a selection checkbox, a drag handle and an action
 * button. Shared ServiceState decides what shows. Selection mode swaps the action button for the
 * checkbox. The drag handle appears only in selection mode outside search mode for groups whose
 * order is 0. Font size and subtitle visibility come from the preferences. Checkbox clicks update
 * ClipboardHelper's selected id set, and button clicks open the clip action dialog for the row's
 * item.
 */
package jp.selmelor.slideclipboardpro.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.item.ItemViewHolder;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ClipDialogs;
import jp.selmelor.slideclipboardpro.dialog.ClipboardHelper;

public final class HistoryListAdapter extends FilterableAdapter<ClipItem> {

    /**
     * Its items list is handed to the superclass as the initial visible list, and its order field
     * decides whether drag handles show.
     */
    private final ClipGroup listConfig;
    /**
     * Reassigned on every getView call, so it refers to the row being bound only during that call.
     */
    private ItemViewHolder viewHolder;
    private final LayoutInflater layoutInflater;

    public HistoryListAdapter(Context context, ClipGroup listConfig) {
        super(context, listConfig.items);
        this.listConfig = listConfig;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The checkbox's tag is set to its row's item in getView, so a recycled row reports the item
     * it now shows. After the id set changes, the selection view is told the visible row count.
     */
    private View.OnClickListener checkBoxListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            CheckBox checkBox = ((CheckBox) v);
            ClipItem item = (ClipItem) checkBox.getTag();
            if (checkBox.isChecked()) {
                ClipboardHelper.getSelectedIds().add(item.id);
            } else {
                ClipboardHelper.getSelectedIds().remove(item.id);
            }
            ClipboardHelper.updateSelectionView(getCount());
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The anchor passed is the button's grandparent view, which depends on how list_text
            // nests the button.
            ClipDialogs.showClipActionDialog((ClipItem) v.getTag(),
                    HistoryListAdapter.this, (View) v.getParent().getParent());
        }
    };

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final View view;
        // A row without a tag carries no holder, so a new row is inflated instead of reusing it.
        if (convertView == null || convertView.getTag() == null) {
            view = layoutInflater.inflate(R.layout.list_text, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.drag_handle);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.listCheckBox);
            viewHolder.checkBox.setOnClickListener(checkBoxListener);
            viewHolder.subtitleView = (TextView) view.findViewById(R.id.listUpdatedAgoTextView);
            // Subtitle visibility is read only when a row is inflated, so a preference change
            // reaches only newly inflated rows.
            viewHolder.subtitleView.setVisibility(ServiceState.getPreferences().hideSubtitle ? View.GONE : View.VISIBLE);
            viewHolder.titleView = (TextView) view.findViewById(R.id.listTextView);
            viewHolder.button = (ImageButton) view.findViewById(R.id.listImageButton);
            // ImageButton makes itself focusable, and a focusable child takes the row's clicks
            viewHolder.button.setFocusable(false);
            viewHolder.button.setOnClickListener(buttonListener);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }

        final ClipItem item = getItem(position);

        // 作成日時からっ経過時間に変換して表示(分,時間毎に文字列を切り替え)
        final long ago = (System.currentTimeMillis() - item.lastUsed) / 1000 / 60;
        // Integer division truncates at each step. For example, 150 minutes since last use gives
        // hours = 2 and the hours-ago text, and 3000 minutes gives hours = 50 and days = 2.
        String elapsed = context.getString(R.string.text_minutes_ago, ago);
        if (ago >= 60) {
            long hours = ago / 60;
            elapsed = context.getString(R.string.text_hours_ago, hours);
            if (hours >= 24) {
                long days = hours / 24;
                elapsed = context.getString(R.string.text_days_ago, days);
            }
        }

        // Dragging is offered only in selection mode, outside search mode, and for a group whose
        // order is 0.
        viewHolder.icon.setVisibility(ServiceState.getSelectionMode() && !ServiceState.getSearchMode()
                && listConfig.order == 0 ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setVisibility(ServiceState.getSelectionMode() ? View.VISIBLE : View.GONE);
        // The check state is rebuilt from the selected id set on each bind, so a recycled row does
        // not keep the previous item's checkmark.
        viewHolder.checkBox.setChecked(ClipboardHelper.getSelectedIds().contains(item.id));
        viewHolder.checkBox.setTag(item);
        viewHolder.subtitleView.setTextSize(ServiceState.getPreferences().fontSize);
        viewHolder.subtitleView.setText(elapsed);
        viewHolder.titleView.setTextSize(ServiceState.getPreferences().fontSize);
        {
            String text = item.toString();
            CharSequence styledText = text;
            // Every match is highlighted. For example, filter "ab" on title "Abcab" finds offsets
            // 0 and 3, giving spans [0,2) and [3,5). The next search starts at end, so matches
            // never overlap: "aa" in "aaa" gives one span [0,2).
            if (filterText != null && !filterText.toString().equals("")) {
                String headString = filterText.toString().toLowerCase(Locale.getDefault());
                String bodyString = text.toLowerCase(Locale.getDefault());
                int offset = bodyString.indexOf(headString);
                if (offset >= 0) {
                    Spannable spannable = new SpannableString(styledText);
                    while (offset >= 0) {
                        // Offsets come from the lowercased copy, whose length can differ from the
                        // original for some characters, so start and end are clamped to the
                        // original text's length.
                        int start = Math.min(offset, text.length());
                        int end = Math.min(offset + headString.length(), text.length());
                        spannable.setSpan(new BackgroundColorSpan(0xE07ECCE8), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset = bodyString.indexOf(headString, end);
                    }
                    styledText = spannable;
                }
            }
            viewHolder.titleView.setText(styledText);
        }
        // Password items show masked text, and the null case clears a mask left on a recycled row.
        viewHolder.titleView.setTransformationMethod(item.password
                ? new PasswordTransformationMethod() : null);
        viewHolder.button.setTag(item);
        // In selection mode the checkbox takes the button's place.
        viewHolder.button.setVisibility(ServiceState.getSelectionMode() ? View.GONE : View.VISIBLE);

        // The handle and button widths are twice the font size, converted from dp to pixels; for
        // example, font size 16 gives the pixel width of 32 dp.
        int size = DisplayUtil.dpToPx(context, ServiceState.getPreferences().fontSize * 2);
        viewHolder.icon.getLayoutParams().width = size;
        viewHolder.button.getLayoutParams().width = size;

        return view;
    }

}
