/*
 * Shows NamedFlag items as single-line text rows, where each item's selected flag decides both how
 * its row looks and whether it can be clicked. getView renders the text and the enabled state from
 * the flag. isEnabled reports the same flag to the list, so rows that are not selected do not
 * respond to taps.
 */
package jp.selmelor.slideclipboardpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.item.NamedFlag;

public final class EnabledItemAdapter extends ArrayAdapter<NamedFlag> {

    private final int layoutResource;
    private final Context context;

    public EnabledItemAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        this.context = context;
        layoutResource = android.R.layout.simple_list_item_1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and its text1 view is looked up again on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResource, parent, false);
        }

        NamedFlag item = getItem(position);
        TextView view = (TextView) convertView.findViewById(android.R.id.text1);
        view.setText(item.toString());
        view.setEnabled(item.selected);
        // Before Honeycomb the text colour is also set by hand: black for selected rows and the
        // app's dark gray for the rest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (item.selected) {
                view.setTextColor(Color.BLACK);
            } else {
                view.setTextColor(context.getResources().getColor(R.color.darkgray));
            }
        }
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // It must agree with getView's setEnabled, or rows would look disabled but still take
        // clicks, or the reverse.
        return getItem(position).selected;
    }
}
