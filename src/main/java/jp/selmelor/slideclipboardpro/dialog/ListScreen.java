/*
 * Runs the clip list screen's search and selection modes through static calls that read and write
 * shared fields such as tabPager, rootView, searchMode, selectionMode and windowId. The two modes
 * are switched separately, but both rewrite the same menu views, drag setting and keyboard, so the
 * layout depends on both flags together. applyNodeInfo saves the current page in windowId and adds
 * a history tab. A later updateNodeInfo(null) calls applyPendingPage to return to that page and
 * drop a special last tab.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.ClipPagerAdapter;
import jp.selmelor.slideclipboardpro.adapter.HistoryListAdapter;
import jp.selmelor.slideclipboardpro.data.IntConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;

/**
 * Static helpers for the clip list screen, working on the shared state inherited from
 * ServiceState; most of them expect tabPager and rootView to be set.
 */
public final class ListScreen extends ServiceState {

    /**
     * Redraws the list after data changes. In selection mode, an emptied current tab ends
     * selection; otherwise the selected-count view gets the tab's item count.
     */
    public static void refreshView() {
        getAdapter().notifyDataSetChanged();
        if (selectionMode) {
            if (getCurrentItem().items.size() == 0) {
                setSelectionMode(false);
            } else {
                ClipboardHelper.updateSelectionView(getCurrentItem().items.size());
            }
        }
        if (searchMode) {
            final EditText editText = (EditText) rootView.findViewById(R.id.searchEditText);
            // Set the same query again so its listeners run, then put the cursor at the end
            final String text = editText.getText().toString();
            editText.setText("");
            editText.setText(text);
            editText.setSelection(text.length());
        }
        // Focus returns to the list only when selecting without searching; in search mode focus is
        // left where it is.
        if (!ServiceState.getSearchMode() && ServiceState.getSelectionMode()) {
            getAdapter().primaryView.requestFocus();
        }
    }

    public static DragSortListView getListView() {
        return getAdapter().primaryView;
    }

    /**
     * Jumps to the page saved in windowId, where -1 means none is pending, and resets it to -1 so
     * the jump happens once. It then drops the last tab if the adapter reports it as special. It
     * does nothing while tabPager is null.
     */
    public static void applyPendingPage() {
        if (tabPager != null) {
            if (windowId != -1) {
                tabPager.setCurrentItem(windowId);
                windowId = -1;
            }
            if (getAdapter().isLastTabSpecial()) {
                getAdapter().removeLastTab();
            }
        }
    }

    /**
     * Returns null when tabPager is unset or the last tab is not the special one.
     */
    public static ClipGroup getLastItem() {
        ClipGroup lastItem = null;
        if (tabPager != null) {
            final ClipPagerAdapter adapter = getAdapter();
            if (adapter.isLastTabSpecial()) {
                lastItem = adapter.tabs.get(adapter.tabs.size() - 1);
            }
        }
        return lastItem;
    }

    public static int getMillisToHour() {
        // Returns the distance between IntConfig.value and 3600000, or 3600000 itself when they
        // are equal: 600000 gives 3000000, and 4000000 gives 400000.
        return 3600000 != IntConfig.value ? 3600000 - IntConfig.value < 0 ? IntConfig.value - 3600000 : 3600000 - IntConfig.value : 3600000;
    }

    /**
     * Stores the node and resets eventType to -1; a null node restores the saved page.
     * pendingAction, if set, is checkable only while a node is present.
     */
    public static void updateNodeInfo(final AccessibilityNodeInfo newNodeInfo) {
        setNodeInfo(newNodeInfo);
        eventType = -1;
        if (newNodeInfo == null) {
            applyPendingPage();
        }
        if (pendingAction != null) {
            pendingAction.setCheckable(newNodeInfo != null);
        }
    }

    /**
     * callback must not be null. setSearchState gets the negated flag and whether the primary
     * drawer is open.
     */
    public static void setSearchMode(final boolean isSearching, final ListCallback callback) {
        searchMode = isSearching;
        callback.setFullHeight(isSearching);
        callback.setSearchState(!isSearching, callback.isPrimaryOpen());
        final EditText editText = (EditText) rootView.findViewById(R.id.searchEditText);
        // Entering search hides the default menu, focuses the field with the soft keyboard and
        // turns dragging off. With no selection active, the header shows the adapter's search
        // result count.
        if (isSearching) {
            rootView.findViewById(R.id.footerSearch).setVisibility(View.VISIBLE);
            setMenuMode(false);
            editText.requestFocus();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            getAdapter().primaryView.setDragEnabled(false);
            if (!selectionMode) {
                ((TextView) rootView.findViewById(R.id.menuSelectedTextView)).setText(context.getString(R.string.num_searched, ListScreen.getListAdapter().getCount()));
            }
        } else {
            // Leaving search keeps the selection menu while selecting, re-enabling drag only for a
            // group whose order is 0; otherwise it restores the default menu. The field is then
            // cleared, unfocused and the keyboard hidden.
            rootView.findViewById(R.id.footerSearch).setVisibility(View.GONE);
            if (!selectionMode) {
                setMenuMode(true);
            } else {
                getAdapter().primaryView.setDragEnabled(getCurrentItem().order == 0);
            }
            if (!editText.getText().equals("")) editText.setText("");
            editText.clearFocus();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Saves the current page only if none is pending, so repeated calls keep the first page, then
     * adds a history tab for the node.
     */
    public static void applyNodeInfo(final AccessibilityNodeInfo nodeInfo) {
        if (tabPager != null) {
            if (windowId == -1) {
                setWindowId(tabPager.getCurrentItem());
            }
            getAdapter().addHistoryTab(nodeInfo);
        }
    }

    /**
     * Entering selection allows drag only outside search and only for order 0, and shows the
     * selection menu. Leaving it disables drag, shows the search count or the default menu, and
     * clears the selected ids and the menu checkbox.
     */
    public static void setSelectionMode(final boolean toSelect) {
        selectionMode = toSelect;
        if (toSelect) {
            if (!searchMode) {
                getAdapter().primaryView.setDragEnabled(getCurrentItem().order == 0);
            }
            rootView.findViewById(R.id.menuSelectedCheckBox).setVisibility(View.VISIBLE);
            setMenuMode(false);
        } else {
            getAdapter().primaryView.setDragEnabled(false);
            rootView.findViewById(R.id.menuSelectedCheckBox).setVisibility(View.GONE);
            if (searchMode) {
                ((TextView) rootView.findViewById(R.id.menuSelectedTextView)).setText(context.getString(R.string.num_searched, ListScreen.getListAdapter().getCount()));
            } else {
                setMenuMode(true);
            }
            ClipboardHelper.getSelectedIds().clear();
            ((CheckBox) rootView.findViewById(R.id.menuSelectedCheckBox)).setChecked(false);
        }
    }

    /**
     * false is the reverse of true, except that the tabs become INVISIBLE rather than GONE and
     * keep their layout space.
     */
    private static void setMenuMode(final boolean isDefault) {
        if (isDefault) {
            rootView.findViewById(R.id.sliding_tabs).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menuItemAdd).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menuSort).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menuSelectedTextView).setVisibility(View.GONE);
            rootView.findViewById(R.id.menuSelectedDelete).setVisibility(View.GONE);
            rootView.findViewById(R.id.menuSelectedMove).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.sliding_tabs).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.menuItemAdd).setVisibility(View.GONE);
            rootView.findViewById(R.id.menuSort).setVisibility(View.GONE);
            rootView.findViewById(R.id.menuSelectedTextView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menuSelectedDelete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menuSelectedMove).setVisibility(View.VISIBLE);
        }
    }

    public static int getCurrentPage() {
        return tabPager.getCurrentItem();
    }

    public static ClipPagerAdapter getAdapter() {
        return (ClipPagerAdapter) tabPager.getAdapter();
    }

    public static List<ClipGroup> getItems() {
        return getAdapter().tabs;
    }

    public static ClipGroup getCurrentItem() {
        // Indexes tabs by the pager's current page, so it throws if tabPager is null or the page
        // has no tab.
        return getAdapter().tabs.get(tabPager.getCurrentItem());
    }

    public static ClipGroup getFirstItem() {
        return getAdapter().tabs.get(0);
    }

    public static HistoryListAdapter getListAdapter() {
        // Casts the primary list's input adapter, so that adapter must be a HistoryListAdapter.
        return (HistoryListAdapter) getAdapter().primaryView.getInputAdapter();
    }

}
