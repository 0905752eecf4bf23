/*
 * Callback for the list screen's host, on top of DrawerController, that the static list helpers
 * use to switch search, checking, dragging and clip listening and to report data changes.
 */
package jp.selmelor.slideclipboardpro.dialog;

import jp.selmelor.slide.drawer.DrawerController;

public interface ListCallback extends DrawerController {

    void setSearchState(boolean showSpecial, boolean showMenu);
    void setCheckable(boolean isActive);
    void setDragEnabled(boolean isEnabled);
    void setClipListening(boolean listening);
    boolean isSearching();
    void onDataChanged();
    void onItemRemoved(int startNumber, int endNumber);
    void onItemMoved(int from, int to);

}
