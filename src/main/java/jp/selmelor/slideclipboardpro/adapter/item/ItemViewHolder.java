/*
 * Bundles one list row's title, subtitle, check box, icon and button views as public fields for a
 * row adapter.
 */
package jp.selmelor.slideclipboardpro.adapter.item;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public CheckBox checkBox;
    public ImageView icon;
    public ImageButton button;
}
