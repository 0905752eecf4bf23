package jp.selmelor.slide.drawer;

import jp.selmelor.slide.component.VerticalDrawerLayout;

public interface DrawerController {
	void broadcastSwipeImage();

	void onDrawerClosed(VerticalDrawerLayout verticalDrawerLayout);

	void onDrawerOpened(VerticalDrawerLayout verticalDrawerLayout, boolean z);

	void setMarksVisible(boolean z, boolean z2);

	void setTouchViewsVisible(boolean z);

	VerticalDrawerLayout getDrawer(boolean z);

	void openDrawer(VerticalDrawerLayout verticalDrawerLayout);

	void toggleExpand();

	void setFullHeight(boolean z);

	boolean isPrimaryDrawer(VerticalDrawerLayout verticalDrawerLayout);

	void openActiveDrawer();

	void closeOpenDrawer();

	void openLaunchActivity();

	boolean isPrimaryOpen();

	void updateNavigationBarOverlays();

	void onItemChosen(int position);
}
