/*
 * Callbacks that DrawerEventHandler uses to open, close and query the two vertical drawers, to
 * show or hide marks and touch views, and to commit a swiped choice. getDrawer(!isPrimaryOpen())
 * returns the other drawer.
 */
package jp.selmelor.slide.drawer;

import jp.selmelor.slide.component.VerticalDrawerLayout;

public interface DrawerController {
	void broadcastSwipeImage();

	void onDrawerClosed(VerticalDrawerLayout drawer);

	void onDrawerOpened(VerticalDrawerLayout drawer, boolean performHaptic);

	void setMarksVisible(boolean show, boolean persist);

	void setTouchViewsVisible(boolean show);

	VerticalDrawerLayout getDrawer(boolean isPrimary);

	void openDrawer(VerticalDrawerLayout drawer);

	void toggleExpand();

	void setFullHeight(boolean full);

	boolean isPrimaryDrawer(VerticalDrawerLayout drawer);

	void openActiveDrawer();

	void closeOpenDrawer();

	void openLaunchActivity();

	boolean isPrimaryOpen();

	void updateNavigationBarOverlays();

	void onItemChosen(int position);
}
