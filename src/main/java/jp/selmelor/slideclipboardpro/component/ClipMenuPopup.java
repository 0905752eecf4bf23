/*
 * A popup that shows a Menu as a plain list. The constructor builds, inside a PopupWindow of 260 x
 * 320 dp, a vertical layout of header text, a list and a footer with two buttons, themed dark or
 * light from the ServiceState preferences. Callers fill the menu and the texts, then show() copies
 * the menu titles into the list and drops the popup under the anchor. A click on the list hands
 * the menu item at the same position to the listener.
 */
package jp.selmelor.slideclipboardpro.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;

/**
 * Popup list of the field toolbar: a header (the tab name), the menu items (the clips of the tab)
 * and a footer with the popupBack / popupForward buttons that change the tab. ClipDialogs.fillClipMenu
 * fills it and shows it under the anchor.
 */
public class ClipMenuPopup {

	private final View anchor;
	private final Menu menu;
	private final TextView header;
	private final View footer;
	private final ArrayAdapter<CharSequence> titles;
	private final PopupWindow popup;

	public ClipMenuPopup(Context context, View anchor, final MenuItem.OnMenuItemClickListener listener) {
		// Makes the same theme choice as the panel, so dark gives the dark AppCompat theme and a
		// dark background.
		final boolean dark = ThemeUtils.isDarkTheme(ServiceState.getPreferences().themeMode, ServiceState.getPreferences().slideRgb);
		final Context themed = new ContextThemeWrapper(context, ThemeUtils.resolveTheme(dark));
		this.anchor = anchor;
		// MenuBuilder is the support library's Menu implementation; the popup only stores items in
		// it and reads their titles.
		menu = new MenuBuilder(themed);

		final LinearLayout content = new LinearLayout(themed);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(dark ? 0xFF303030 : 0xFFFAFAFA);

		header = new TextView(themed);
		// Adds 8 dp of padding on every side, converted for this display.
		final int padding = DisplayUtil.dpToPx(themed, 8);
		header.setPadding(padding, padding, padding, padding);
		content.addView(header);

		titles = new ArrayAdapter<>(themed, android.R.layout.simple_list_item_1);
		final ListView list = new ListView(themed);
		list.setAdapter(titles);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to the menu item with the same index, which holds as long as
				// the menu has not changed since the last show().
				listener.onMenuItemClick(menu.getItem(position));
			}
		});
		// A height of 0 with weight 1 lets the list take the space left between the header and the
		// footer.
		content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		final LinearLayout buttons = new LinearLayout(themed);
		// Equal weights split the footer width between the two buttons, and the ids let callers
		// find the buttons with findViewById.
		buttons.addView(createButton(themed, R.id.popupBack, android.R.drawable.ic_media_previous), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(createButton(themed, R.id.popupForward, android.R.drawable.ic_media_next), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		footer = buttons;
		content.addView(footer);

		popup = new PopupWindow(content, DisplayUtil.dpToPx(themed, 260), DisplayUtil.dpToPx(themed, 320));
		// PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
		// one keeps the layout's own colour.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	private static ImageButton createButton(Context context, int id, int icon) {
		final ImageButton button = new ImageButton(context);
		button.setId(id);
		button.setImageResource(icon);
		return button;
	}

	/**
	 * The header is a TextView, so callers can cast it to set its text.
	 */
	public View getListHeaderView() {
		return header;
	}

	public View getListFooterView() {
		return footer;
	}

	public Menu getMenu() {
		return menu;
	}

	/** Lists the menu items and shows the popup under the anchor. */
	public void show() {
		// The list is rebuilt on every call, so items added since the last show appear; a popup
		// that is already showing only has its list refreshed and stays where it is.
		titles.clear();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle());
		}
		if (!popup.isShowing()) {
			popup.showAsDropDown(anchor);
		}
	}

	public void dismiss() {
		popup.dismiss();
	}
}
