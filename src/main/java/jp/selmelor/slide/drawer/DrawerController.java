package jp.selmelor.slide.drawer;

import jp.selmelor.slide.component.VerticalDrawerLayout;

public interface DrawerController {
	void closeAll();

	void openDrawer(VerticalDrawerLayout verticalDrawerLayout);

	void prepareDrawer(VerticalDrawerLayout verticalDrawerLayout, boolean z);

	void setMarked(boolean z, boolean z2);

	void setAutoHide(boolean z);

	VerticalDrawerLayout getDrawer(boolean z);

	void closeDrawer(VerticalDrawerLayout verticalDrawerLayout);

	void collapse();

	void setInteractive(boolean z);

	boolean isDrawerShown(VerticalDrawerLayout verticalDrawerLayout);

	void refreshLayout();

	void openSettings();

	void reloadSettings();

	boolean isVerticalMode();

	void resetLayout();
}
