/*
 * Starts and stops the clipboard slide service. onCreate builds the drawer, its PanelListeners and
 * the inflated panel, registers them in ServiceState and with the clipboard, then sets the drawer
 * up as the slide view. onDestroy undoes this so that no state outlives the service. Purchase
 * results from the billing base class are passed to PurchaseHandler.
 */
package jp.selmelor.slideclipboardpro.service;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.service.SlideVerticalBillingService;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ClipboardHelper;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;
import jp.selmelor.slideclipboardpro.dialog.PanelListeners;
import jp.selmelor.slideclipboardpro.dialog.PurchaseHandler;

/**
 * The clipboard slide service: builds the drawers with the clip panel, records clipboard changes
 * and takes the store's purchase state at start.
 */
public class ClipboardService extends SlideVerticalBillingService {

	private PanelListeners listeners;

	@Override
	public void onCreate() {
		AppSettings.load(this);
		super.onCreate();
		if (FeatureFlags.FF_VERTICAL_SPLIT_MODE && AppSettings.getSlideView() == null) {
			// Handed over to SlideActivity, which starts this service again.
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		ClipSlideDrawer drawer = new ClipSlideDrawer(this, inflater);
		listeners = new PanelListeners(drawer);
		// Drawer and handler refer to each other: the listeners are built around the drawer and
		// then handed back to it.
		drawer.setEventHandler(listeners);

		listeners.bindPanel((ViewGroup) inflater.inflate(R.layout.clip_panel, null, false));
		// The listeners' closeOpenDrawer calls reach the drawer through this pending action.
		ServiceState.setPendingAction(drawer);
		ClipboardHelper.registerClipListener(this, listeners);

		// setUp runs only after the panel exists, because opening a drawer moves ServiceState's
		// root view into it.
		drawer.setUp();
		slideView = drawer;
	}

	@Override
	public void onDestroy() {
		// The modes are static: the next start opens without them
		if (ServiceState.getSearchMode()) ListScreen.setSearchMode(false, ServiceState.getPendingAction());
		if (ServiceState.getSelectionMode()) ListScreen.setSelectionMode(false);
		super.onDestroy();
		// listeners is null when onCreate returned early in split mode; then there is nothing to
		// unregister.
		if (listeners != null) {
			ClipboardHelper.unregisterClipListener(this, listeners);
			listeners.setToolbarActive(false);
		}
		// Clearing the pager stops ClipAccessibilityService and the clipboard listener from acting
		// until the next start.
		ServiceState.setTabPager(null);
		ServiceState.setPendingAction(null);
	}

	@Override
	public void onPurchaseResult(boolean purchased) {
		PurchaseHandler.notifyPurchase(purchased);
	}
}
