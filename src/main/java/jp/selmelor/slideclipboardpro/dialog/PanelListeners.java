/*
 * Wires the clip panel's views to the shared ServiceState and to the ListScreen, ClipDialogs and
 * ClipboardHelper helpers, and handles the drawer's outside touches. bindPanel must run once on
 * the inflated panel, because it registers the panel and the pager in ServiceState, where the
 * other handlers read them back. The public listener fields are handed to list views and to the
 * clipboard manager, and each checks the static search and selection modes to pick its action. The
 * field toolbar is a separate overlay window; updateToolbar recomputes its visibility from two
 * flags, the focused node and a preference.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selmelor.slide.drawer.DrawerController;
import jp.selmelor.slide.drawer.DrawerEventHandler;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.ClipPagerAdapter;
import jp.selmelor.slideclipboardpro.adapter.HistoryListAdapter;
import jp.selmelor.slideclipboardpro.component.ClipMenuPopup;
import jp.selmelor.slideclipboardpro.component.SlidingTabLayout;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

/**
 * The drawer events plus the listeners of the clip panel: list clicks paste or select, the back key
 * leaves search / selection / the drawer, clipboard changes go to the clipboard tab (id 1). Also
 * binds the panel's menu views and shows the field toolbar while a text field is focused.
 */
public class PanelListeners extends DrawerEventHandler {

	/**
	 * The overlay window currently added to the WindowManager; null while none is shown.
	 */
	private View toolbarView;
	/**
	 * Set while a text field has focus. toolbarShown stays true unless a caller hides the toolbar,
	 * so by default focus alone decides.
	 */
	private boolean toolbarActive;
	private boolean toolbarShown = true;
	/**
	 * Popup anchored to the Clips button. It is created on the first tap and thrown away when the
	 * toolbar hides.
	 */
	private ClipMenuPopup clipMenu;

	public PanelListeners(DrawerController controller) {
		super(controller);
	}

	/**
	 * Sets up an inflated R.layout.clip_panel: the pager with its adapter and tabs, the menu views
	 * and the search field; the panel becomes ServiceState's rootView and the pager its tabPager.
	 */
	public void bindPanel(final ViewGroup panel) {
		final ViewPager pager = (ViewPager) panel.findViewById(R.id.clipPager);
		ServiceState.setRootView(panel);
		// Focused when no view in it can be (an empty tab), so Back still arrives
		panel.setOnKeyListener(closeKeyListener);
		pager.setAdapter(new ClipPagerAdapter(panel.getContext(), this));
		// Other classes reach the pager through ServiceState. ClipAccessibilityService and
		// clipChangeListener do nothing while it is null.
		ServiceState.setTabPager(pager);
		((SlidingTabLayout) panel.findViewById(R.id.sliding_tabs)).setViewPager(pager);

		panel.findViewById(R.id.menuItemAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipDialogs.showAddItemDialog();
			}
		});
		panel.findViewById(R.id.menuSort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipDialogs.showSortDialog();
			}
		});
		panel.findViewById(R.id.menuSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles search mode from its current state.
				ListScreen.setSearchMode(!ServiceState.getSearchMode(), ServiceState.getPendingAction());
			}
		});
		panel.findViewById(R.id.menuSelectedDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipDialogs.showClipDeleteDialog();
			}
		});
		panel.findViewById(R.id.menuSelectedMove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipDialogs.showClipMoveDialog(null);
			}
		});
		// Select all: every listed clip, or none
		panel.findViewById(R.id.menuSelectedCheckBox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final HistoryListAdapter adapter = ListScreen.getListAdapter();
				// The set is rebuilt from scratch. Only the clips the filter currently lists
				// (visibleItems) are added, so hidden clips never become selected.
				ClipboardHelper.getSelectedIds().clear();
				if (((CheckBox) v).isChecked()) {
					for (ClipItem item : adapter.visibleItems) {
						ClipboardHelper.getSelectedIds().add(item.id);
					}
				}
				// The count label is updated before the list redraws its check marks.
				ClipboardHelper.updateSelectionView(adapter.getCount());
				adapter.notifyDataSetChanged();
			}
		});

		final EditText searchEditText = (EditText) panel.findViewById(R.id.searchEditText);
		// Back in the search field goes through the same search, selection and close chain as the
		// panel.
		searchEditText.setOnKeyListener(closeKeyListener);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters the current list asynchronously; the listener receives
				// the number of matches when filtering ends.
				ListScreen.getListAdapter().getFilter().filter(s, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int found) {
						// A result that arrives after search ended, or while selecting, leaves the
						// label unchanged.
						if (ServiceState.getSearchMode() && !ServiceState.getSelectionMode()) {
							((TextView) panel.findViewById(R.id.menuSelectedTextView)).setText(panel.getContext().getString(R.string.num_searched, found));
						}
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** A clip tapped: toggled in selection mode, else pasted into the focused field (or copied). */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final ClipItem item = (ClipItem) parent.getItemAtPosition(position);
			if (ServiceState.getSelectionMode()) {
				// remove returns false when the id was absent. One call therefore deselects a
				// selected clip, or detects an unselected one, which is then added.
				if (!ClipboardHelper.getSelectedIds().remove(item.id)) {
					ClipboardHelper.getSelectedIds().add(item.id);
				}
				ClipboardHelper.updateSelectionView(ListScreen.getListAdapter().getCount());
				ListScreen.getListAdapter().notifyDataSetChanged();
				return;
			}
			// Without a focused field the clip goes to the clipboard through recordCopy instead of
			// being pasted.
			final AccessibilityNodeInfo node = ServiceState.getNodeInfo();
			if (node != null) {
				ClipboardActions.pasteToNode(node, item);
			} else {
				ClipboardHelper.recordCopy(null, item);
			}
			// The drawer closes after either path.
			ServiceState.getPendingAction().closeOpenDrawer();
		}
	};

	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ClipDialogs.showClipActionDialog((ClipItem) parent.getItemAtPosition(position), ListScreen.getListAdapter(), view);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	/** Back leaves the search, else the selection mode, else closes the drawer. */
	public View.OnKeyListener closeKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return false;
			}
			// Down events and repeats also return true but do nothing; only the release acts. One
			// press therefore leaves one level: search first, then selection, then the drawer.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (ServiceState.getSearchMode()) {
					ListScreen.setSearchMode(false, ServiceState.getPendingAction());
				} else if (ServiceState.getSelectionMode()) {
					ListScreen.setSelectionMode(false);
					ListScreen.refreshView();
				} else {
					ServiceState.getPendingAction().closeOpenDrawer();
				}
			}
			return true;
		}
	};

	/** A new clipboard text is added to the clipboard tab; the text the app itself set is skipped. */
	public ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			final String text = ClipboardHelper.getClipboardText();
			// Text the app put on the clipboard itself is recognised by comparison with the
			// pending text. That text is cleared after one match, so a later identical copy by the
			// user is recorded.
			if (text.equals(ServiceState.getPendingText())) {
				ServiceState.setPendingText(null);
				return;
			}
			// Empty texts are ignored, and nothing is stored until bindPanel has registered the
			// pager.
			if (text.length() == 0 || ServiceState.getTabPager() == null) {
				return;
			}
			for (ClipGroup group : ListScreen.getItems()) {
				// History goes only to the group with id 1; with no such group the text is
				// dropped.
				if (group.id == 1) {
					ClipboardHelper.addClip(group, text);
					break;
				}
			}
		}
	};

	/** A tap outside the drawer-sized content window closes the drawer. */
	@Override
	public boolean onDrawerTouch(MotionEvent motionEvent) {
		if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
			// Any other action returns false, so the drawer handles it normally.
			return false;
		}
		ServiceState.getPendingAction().closeOpenDrawer();
		return true;
	}

	/** A text field is focused (true) or not: the field toolbar may show while one is. */
	public void setToolbarActive(boolean active) {
		toolbarActive = active;
		updateToolbar();
	}

	/** Hides the field toolbar for a while (a dialog is up) and shows it again. */
	public void setToolbarShown(boolean shown) {
		toolbarShown = shown;
		updateToolbar();
	}

	private void updateToolbar() {
		final Context context = ServiceState.getContext();
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final AccessibilityNodeInfo node = ServiceState.getNodeInfo();
		// All four conditions must hold. Clearing any one of them, for example
		// setToolbarShown(false) while a dialog shows, removes the window and its popup.
		final boolean visible = toolbarActive && toolbarShown && node != null && ServiceState.getPreferences().toolbar;
		if (!visible) {
			// The popup is dismissed before its anchor window is removed. Both references are
			// nulled, so the next show builds them afresh.
			if (clipMenu != null) {
				clipMenu.dismiss();
				clipMenu = null;
			}
			if (toolbarView != null) {
				windowManager.removeView(toolbarView);
				toolbarView = null;
			}
			return;
		}
		// Just below the focused field
		final Rect bounds = new Rect();
		// The screen bounds put the toolbar's top-left corner at the field's bottom-left. With
		// TOP|LEFT gravity, x and y are offsets from the screen's corner.
		node.getBoundsInScreen(bounds);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				ServiceState.getPreferences().overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = bounds.left;
		params.y = bounds.bottom;
		// The first visible update adds the window; later ones only move it, for example when
		// another field gains focus.
		if (toolbarView == null) {
			toolbarView = createToolbar(context);
			windowManager.addView(toolbarView, params);
		} else {
			windowManager.updateViewLayout(toolbarView, params);
		}
	}

	private View createToolbar(final Context context) {
		final LinearLayout toolbar = new LinearLayout(context);
		toolbar.setBackgroundColor(0xC0303030);
		toolbar.addView(createToolbarButton(context, R.string.toolbar_clips, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toolbar button stops here when showTrialDialog returns true.
				if (ClipDialogs.showTrialDialog()) return;
				if (clipMenu == null) {
					clipMenu = createClipMenu(context, v);
				}
				// The popup is refilled on every tap, so it lists the clips as they are at that
				// moment.
				ClipDialogs.fillClipMenu(clipMenu);
			}
		}));
		toolbar.addView(createToolbarButton(context, R.string.toolbar_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClipDialogs.showTrialDialog()) return;
				final AccessibilityNodeInfo node = ServiceState.getNodeInfo();
				// Saving needs a focused field that has text.
				if (node != null && node.getText() != null) {
					ClipDialogs.showSaveClipDialog(node);
				}
			}
		}));
		toolbar.addView(createToolbarButton(context, R.string.toolbar_edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClipDialogs.showTrialDialog()) return;
				if (ServiceState.getNodeInfo() != null) {
					ClipDialogs.showTextEditDialog(ServiceState.getNodeInfo(), ServiceState.getPendingAction());
				}
			}
		}));
		return toolbar;
	}

	private static Button createToolbarButton(Context context, int text, View.OnClickListener listener) {
		final Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/** The clip list of the toolbar: a clip pastes into the field, back / forward change the tab. */
	private ClipMenuPopup createClipMenu(Context context, View anchor) {
		final ClipMenuPopup popup = new ClipMenuPopup(context, anchor, new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Menu item ids are keys into getMenuItems(). A missing key or a lost field only
				// dismisses the menu.
				final ClipItem item = ClipboardHelper.getMenuItems().get(menuItem.getItemId());
				if (item != null && ServiceState.getNodeInfo() != null) {
					ClipboardActions.pasteToNode(ServiceState.getNodeInfo(), item);
				}
				// Reads the clipMenu field, which holds this popup once the toolbar's Clips button
				// has stored it.
				clipMenu.dismiss();
				return true;
			}
		});
		popup.getListFooterView().findViewById(R.id.popupBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back and forward stop at the first and last tab. Each step switches the panel's
				// pager, then refills this popup.
				if (ListScreen.getCurrentPage() > 0) {
					ServiceState.getTabPager().setCurrentItem(ListScreen.getCurrentPage() - 1);
					ClipDialogs.fillClipMenu(popup);
				}
			}
		});
		popup.getListFooterView().findViewById(R.id.popupForward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ListScreen.getCurrentPage() < ListScreen.getItems().size() - 1) {
					ServiceState.getTabPager().setCurrentItem(ListScreen.getCurrentPage() + 1);
					ClipDialogs.fillClipMenu(popup);
				}
			}
		});
		return popup;
	}
}
