/*
 * Supplies the tab pager with one drag-sortable list per clip group. The groups are loaded from
 * the repository at construction, and each inflated list view is cached by group id so a page that
 * comes back into view reuses its list and adapter. The drop listener turns a drag into a new
 * sortOrder for the moved item in the group ListScreen reports as current, saves it through
 * ClipRepository and refreshes the screen. addHistoryTab, removeTab and removeLastTab change the
 * tab list and its cache, and each change goes through notifyDataSetChanged, which first refreshes
 * every cached list adapter.
 */
package jp.selmelor.slideclipboardpro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.comparator.HistoryComparator;
import jp.selmelor.slideclipboardpro.component.SlidingTabLayout;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;
import jp.selmelor.slideclipboardpro.dialog.PanelListeners;

public final class ClipPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PanelListeners handlers;

    /**
     * Tab order equals page position; a group whose id is 0 at the end is treated as the
     * replaceable node-history tab by isLastTabSpecial.
     */
    public final List<ClipGroup> tabs = new ArrayList<>();

    /**
     * Keyed by group id rather than position, so removing a tab does not shift other cached views;
     * entries leave only in removeTab and removeLastTab.
     */
    private final LongSparseArray<DragSortListView> viewCache = new LongSparseArray<>();
    /**
     * The list currently shown, kept up to date by setPrimaryItem.
     */
    public DragSortListView primaryView;

    /**
     * Sort values are longs ordered by the group's comparator, and a moved item gets a value
     * between its new neighbours, so only that one row is rewritten in the usual case.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int srcPos, int dstPos) {
            // Dropping on the starting position changes nothing, so nothing is written.
            if (srcPos != dstPos) {
                ClipGroup currentGroup = ListScreen.getCurrentItem();
                List<ClipItem> currentItems = currentGroup.items;
                ClipItem currItem = currentItems.get(srcPos);
                // Midpoint placement needs items on both sides of dstPos, so dstPos must lie in
                // 1..size-2; drops at either end take the time-based branch below.
                if (dstPos + 1 < currentItems.size() && dstPos - 1 >= 0) {
                    // New sort order is the midpoint between the neighbours at the drop position
                    int neighborPos = srcPos < dstPos ? dstPos + 1 : dstPos - 1;
                    // currentItems is still in the old order, so the moved item lands between
                    // dstPos and neighborPos; with values 100 and 200 the midpoint is 150, while
                    // 100 and 101 give 100, which collides.
                    long mVal = (currentItems.get(dstPos).sortOrder + currentItems.get(neighborPos).sortOrder) / 2L;
                    if (currentItems.get(dstPos).sortOrder == mVal
                            || currentItems.get(neighborPos).sortOrder == mVal) {
                        // No room left between them: move the item at the drop position first
                        int otherPos = srcPos < dstPos ? dstPos - 1 : dstPos + 1;
                        if (otherPos == srcPos) {
                            if (srcPos < dstPos) {
                                otherPos--;
                            } else {
                                otherPos++;
                            }
                        }
                        ClipItem dstItem;
                        long dstVal;
                        // When otherPos is an inner index, the item at dstPos is moved to the
                        // midpoint of its own two neighbours to open a gap; otherwise it gets a
                        // value from the current time, signed by drag direction and group.enabled.
                        if (otherPos > 0 && otherPos < currentItems.size() - 1) {
                            dstItem = currentItems.get(dstPos);
                            dstVal = (currentItems.get(otherPos).sortOrder + currentItems.get(neighborPos).sortOrder) / 2L;
                        } else {
                            long ts = srcPos < dstPos ? -System.currentTimeMillis() : System.currentTimeMillis();
                            dstItem = currentItems.get(dstPos);
                            dstVal = currentGroup.enabled ? ts : -ts;
                        }
                        dstItem.sortOrder = dstVal;
                        ClipRepository.updateItem(currentItems.get(dstPos));
                        // Recomputed because the value at dstPos has just changed.
                        mVal = (currentItems.get(neighborPos).sortOrder + currentItems.get(dstPos).sortOrder) / 2L;
                    }
                    currItem.sortOrder = mVal;
                } else {
                    // For an end drop in an ascending group (enabled), moving down gives +now,
                    // which sorts last, and moving up gives -now, which sorts first; descending
                    // groups get the opposite signs.
                    long ts = srcPos < dstPos ? -System.currentTimeMillis() : System.currentTimeMillis();
                    currItem.sortOrder = currentGroup.enabled ? -ts : ts;
                }

                // The database is written first, then the in-memory list is reordered to match, so
                // the screen shows the new order without reloading.
                ClipRepository.updateItem(currItem);
                currentItems.remove(currItem);
                currentItems.add(dstPos, currItem);
                ListScreen.refreshView();
            }
        }
    };

    public ClipPagerAdapter(Context context, PanelListeners handlers) {
        super();
        this.context = context;
        this.handlers = handlers;
        tabs.clear();
        tabs.addAll(ClipRepository.loadGroups());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).toString();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Look up the cached list view for this tab, if any
        long tabId = tabs.get(position).id;
        DragSortListView listView = viewCache.get(tabId);
        if (listView == null) {
            listView = (DragSortListView) LayoutInflater.from(context).inflate(R.layout.dslv_fragment_main, container, false);

            // Drags start on touch-down on the row's drag handle; the controller sorts but never
            // removes, and it tints the floating row light blue.
            DragSortController dslvController = new DragSortController(listView);
            dslvController.setDragHandleId(R.id.drag_handle);
            dslvController.setRemoveEnabled(false);
            dslvController.setSortEnabled(true);
            dslvController.setDragInitMode(DragSortController.ON_DOWN);
            dslvController.setBackgroundColor(ServiceState.getContext().getResources().getColor(R.color.lightblue));

            listView.setTag(tabs.get(position));
            listView.setFloatViewManager(dslvController);
            listView.setOnTouchListener(dslvController);
            listView.setDropListener(dropListener);
            // Dragging starts switched off, so the drop listener fires only after
            // setDragEnabled(true) is called on this list.
            listView.setDragEnabled(false);

            listView.setOnItemClickListener(handlers.itemClickListener);
            listView.setOnItemLongClickListener(handlers.itemLongClickListener);
            listView.setOnKeyListener(handlers.closeKeyListener);

            // The adapter's context is themed dark or light from the theme mode and colour
            // preferences.
            final HistoryListAdapter listAdapter = new HistoryListAdapter(
                    new ContextThemeWrapper(context, ThemeUtils.isDarkTheme(ServiceState.getPreferences().themeMode, ServiceState.getPreferences().slideRgb) ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light),
                    tabs.get(position));
            listView.setAdapter(listAdapter);

            viewCache.put(tabs.get(position).id, listView);
        }
        // The view is added on every call because destroyItem detaches it; that way a cached view
        // never has two parents.
        container.addView(listView);
        return listView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (primaryView != object) {
            primaryView = (DragSortListView) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only detaches the view; it stays in viewCache for reuse.
        container.removeView((View) view);
    }

    public void addHistoryTab(AccessibilityNodeInfo node) {
        // Any earlier node-history tab is replaced rather than stacked; it is removed even when
        // the new node has no items.
        if (this.isLastTabSpecial()) {
            this.removeLastTab();
        }
        List<ClipItem> histItems = ClipRepository.findItemsForNode(node);
        if (histItems.size() != 0) {
            // The first auto-complete group is reused as the tab, and its items are replaced by
            // those matching the node, then sorted with its own direction and order.
            final ClipGroup group = ClipRepository.loadAutoCompleteGroups().get(0);
            group.items = histItems;
            Collections.sort(group.items,
                    new HistoryComparator(group.enabled ? 1 : -1, group.order));

            tabs.add(group);
            this.notifyDataSetChanged();
            SlidingTabLayout tabLayout = ((SlidingTabLayout) ServiceState.getRootView().findViewById(R.id.sliding_tabs));
            // The new tab is last, so both the strip and the pager use index size-1 to add and
            // select it.
            tabLayout.addTab(this.tabs.size() - 1);
            ServiceState.getTabPager().setCurrentItem(this.tabs.size() - 1);
        }
    }

    public void removeTab(ClipGroup group) {
        // The group must be in tabs; otherwise indexOf returns -1 and tabs.get throws.
        int idx = tabs.indexOf(group);
        viewCache.delete(tabs.get(idx).id);
        tabs.remove(idx);
        // Renumbers createdTime to the tab's position for every tab after index 0 except ids 0 and
        // 1, then saves it; after removing the tab at 2, the tab that was at 3 gets createdTime 2.
        for (int i = 1; i < tabs.size(); i++) {
            if (tabs.get(i).id != 0 && tabs.get(i).id != 1) {
                tabs.get(i).createdTime = i;
                ClipRepository.updateGroup(tabs.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    // POSITION_NONE: pages are always re-created on a data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached lists that are not attached are refreshed too; each input adapter must be a
        // BaseAdapter or the cast fails.
        for (int i = 0; i < viewCache.size(); i++) {
            ((BaseAdapter) this.viewCache.valueAt(i).getInputAdapter()).notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Requires at least one tab; the strip's child at the same index is removed because strip
     * children line up with tabs.
     */
    public void removeLastTab() {
        int idx = tabs.size() - 1;
        viewCache.delete(tabs.get(idx).id);
        tabs.remove(idx);
        notifyDataSetChanged();
        SlidingTabLayout tabLayout = ((SlidingTabLayout) ServiceState.getRootView().findViewById(R.id.sliding_tabs));
        tabLayout.tabStrip.removeViewAt(idx);
    }

    public boolean isLastTabSpecial() {
        // Throws when tabs is empty.
        return tabs.get(tabs.size() - 1).id == 0;
    }
}
