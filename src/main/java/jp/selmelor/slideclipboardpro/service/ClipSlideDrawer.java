/*
 * Adapts the generic slide drawer to the clip panel. When a drawer opens, it moves the single
 * shared panel into that drawer's content and gives the tab titles to slide-select. The
 * ListCallback methods pass list and dialog events on to the panel listeners or to ListScreen.
 * setEventHandler must receive a PanelListeners before the toolbar or clip-listening callbacks
 * run, since they cast and use it.
 */
package jp.selmelor.slideclipboardpro.service;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.selmelor.slide.component.VerticalDrawerLayout;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.drawer.AbstractSlideDrawer;
import jp.selmelor.slide.drawer.DrawerEventHandler;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ClipboardHelper;
import jp.selmelor.slideclipboardpro.dialog.ListCallback;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;
import jp.selmelor.slideclipboardpro.dialog.PanelListeners;

/**
 * The clipboard's two drawers. One clip panel (ServiceState's root view) serves both: it moves
 * into the drawer that opens.
 */
public class ClipSlideDrawer extends AbstractSlideDrawer implements ListCallback {

	private PanelListeners listeners;

	public ClipSlideDrawer(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}

	@Override
	public void setEventHandler(DrawerEventHandler host) {
		super.setEventHandler(host);
		listeners = (PanelListeners) host;
	}

	@Override
	public void onDrawerOpened(VerticalDrawerLayout drawer, boolean performHaptic) {
		ViewGroup panel = (ViewGroup) drawer.findViewById(R.id.drawerContent);
		View clipPanel = ServiceState.getRootView();
		// A view can have only one parent, so the panel is first detached from the other drawer;
		// reopening the same drawer leaves it in place.
		if (clipPanel.getParent() != panel) {
			if (clipPanel.getParent() != null) {
				((ViewGroup) clipPanel.getParent()).removeView(clipPanel);
			}
			panel.addView(clipPanel);
		}
		// Slide-select offers the tabs
		PagerAdapter tabs = ServiceState.getTabPager().getAdapter();
		// Rebuilt on every open, so added, removed or renamed tabs are offered. The array index
		// equals the pager position that onItemChosen receives.
		FeatureFlags.choiceLabels = new CharSequence[tabs.getCount()];
		for (int i = 0; i < tabs.getCount(); i++) {
			FeatureFlags.choiceLabels[i] = tabs.getPageTitle(i);
		}
		// The base class runs only after the panel and the labels are in place.
		super.onDrawerOpened(drawer, performHaptic);
	}

	/** The tab chosen by slide-select is the one the opening panel shows. */
	@Override
	public void onItemChosen(int position) {
		ServiceState.getTabPager().setCurrentItem(position);
	}

	@Override
	public void setSearchState(boolean showSpecial, boolean showMenu) {
		// Only showSpecial is passed on; it shows or hides the field toolbar.
		listeners.setToolbarShown(showSpecial);
	}

	@Override
	public void setCheckable(boolean isActive) {
		// Carries the focused-field flag to the toolbar.
		listeners.setToolbarActive(isActive);
	}

	@Override
	public void setDragEnabled(boolean isEnabled) {
		ListScreen.getListView().setDragEnabled(isEnabled);
	}

	/**
	 * While off, clipboard changes are not recorded: the text edit dialog sets the clipboard for a
	 * moment to paste.
	 */
	@Override
	public void setClipListening(boolean listening) {
		if (listening) {
			ClipboardHelper.registerClipListener(context, listeners);
		} else {
			ClipboardHelper.unregisterClipListener(context, listeners);
		}
	}

	@Override
	public boolean isSearching() {
		return ServiceState.getSearchMode();
	}

	@Override
	public void onDataChanged() {
		ListScreen.refreshView();
	}

	/**
	 * Any change, whatever its range, redraws the whole list.
	 */
	@Override
	public void onItemRemoved(int startNumber, int endNumber) {
		ListScreen.refreshView();
	}

	@Override
	public void onItemMoved(int from, int to) {
		ListScreen.refreshView();
	}
}
