/*
 * Keeps clip items in step with the system clipboard. It registers and removes the panel's
 * clip-change listener, writes text to the clipboard and reads it back, and records new or
 * repeated clips in the repository. addClipEntry inserts a new item or refreshes an existing one,
 * caps the history group at a saved maximum, and then re-sorts and redraws the panel when the
 * pager exists. recordCopy shapes text for pasting into a node using the trimming and
 * smart-spacing preferences. The selected-id set and menu-item array are static state shared
 * through their getters.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.comparator.HistoryComparator;
import jp.selmelor.slideclipboardpro.data.App;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

public class ClipboardHelper {

    /**
     * The getter returns this live set, so callers change the selection directly.
     */
    protected static final Set<Long> selectedIds = new HashSet<>();
    protected static final SparseArray<ClipItem> menuItems = new SparseArray<>();

    public static Set<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Passing -1 leaves the select-all box untouched; otherwise it is checked only when the list
     * is non-empty and every item is selected, so 3 of 3 checks it and 0 of 0 does not.
     */
    public static void updateSelectionView(int numItems) {
        TextView countText = ((TextView) ServiceState.getRootView().findViewById(R.id.menuSelectedTextView));
        countText.setText(ServiceState.getContext().getString(R.string.num_selected, selectedIds.size()));
        if (numItems != -1) {
            CheckBox selAll = ((CheckBox) ServiceState.getRootView().findViewById(R.id.menuSelectedCheckBox));
            selAll.setChecked(numItems != 0 && selectedIds.size() == numItems);
        }
    }


    @SuppressLint("NewApi")
    public static void registerClipListener(Context context, PanelListeners handlers) {
        final ClipboardManager clipboard = (ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
        // Removal in unregisterClipListener works only if it is given the same handlers, so the
        // same listener object is passed.
        clipboard.addPrimaryClipChangedListener(handlers.clipChangeListener);
    }

    public static void recordCopy(AccessibilityNodeInfo node, ClipItem item) {
        // trim removes ASCII whitespace, and the two patterns also strip full-width spaces at both
        // ends.
        String modVal =
                ServiceState.getPreferences().trimSpaces ? item.toString().trim()
                        .replaceAll("^[\\s　]*", "")
                        .replaceAll("[\\s　]*$", "") : item.toString();

        if (ServiceState.getPreferences().smartSpacing && node != null && node.getText() != null && node.getText().length() != 0) {
            // A space is prepended when the character just before the selection start is not
            // whitespace; for field text "abc" with the cursor at 3, 'c' triggers it.
            if (node.getTextSelectionStart() > 0 && (node.getText().toString().substring(node.getTextSelectionStart() - 1, node.getTextSelectionStart()).trim().replace("　", "").length() != 0))
                modVal = " " + modVal;
            // A space is appended when a character follows the selection end and it is not
            // whitespace.
            if (node.getTextSelectionEnd() >= 0 && (node.getTextSelectionEnd() < node.getText().toString().length() && node.getText().toString().substring(node.getTextSelectionEnd(), node.getTextSelectionEnd() + 1).trim().replace("　", "").length() != 0))
                modVal = modVal + " ";
        }

        ServiceState.setPendingText(modVal);
        setClipboardText(modVal);
        // Update Item
        item.useCount++;
        ClipRepository.updateItem(item);
    }

    public static void setClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) ServiceState.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(StringHelper.orEmpty(""), text));
    }


    public static void addClip(ClipGroup group, String text) {
        addClipEntry(group, text, false);
    }

    @SuppressLint("NewApi")
    public static void addClipEntry(ClipGroup group, String text, boolean isPassword) {
        // A null group means the item goes into the items the repository finds for the current
        // node and this text.
        boolean nullTab = group == null;

        final ClipItem item = new ClipItem();
        item.text = text;

        // Check if item already exists
        AccessibilityNodeInfo nodeInfo = ServiceState.getNodeInfo();
        List<ClipItem> items = nullTab ?
                ClipRepository.findItemsForNodeAndText(nodeInfo, text)
                : group.items;
        // The new item holds only its text here, so the lookup depends on how ClipItem equality
        // compares items.
        int idx = items.indexOf(item);

        if (idx == -1) {
            // Add extra info.
            item.groupId = nullTab ? 0L : group.id;
            item.length = text.length();
            item.password = isPassword;
            item.lastUsed = System.currentTimeMillis();
            // New items take the insertion time as their sort value, so manual order starts out in
            // order of addition.
            item.sortOrder = System.currentTimeMillis();
            // Groupless items and those in group 0 record the source app, class, input type and
            // event type, tying them to that field.
            if (nullTab || group.id == 0) {
                item.packageName = ServiceState.getComponentName().getPackageName();
                item.className = ServiceState.getComponentName().getClassName();
                item.inputType = nodeInfo.getInputType();
                item.eventType = ServiceState.getEventType();
            }
            item.id = ClipRepository.insertItem(item);

            items.add(item);

            // A preference of "0" (the default) means no limit; only the history group (id 1) is
            // capped, by deleting one oldest item per addition.
            int savedItemMax = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("clipboard_max_history_save", "0"));
            if (savedItemMax != 0 && !nullTab) {
                if (group.id == 1) {
                    if (items.size() > savedItemMax) {
                        ClipItem older = ClipRepository.loadFirstHistoryItem().get(0);
                        ClipRepository.deleteItem(older);
                        items.remove(items.indexOf(older));
                    }
                }
            }
        } else {
            // Update time
            ClipItem oitem = items.get(idx);
            oitem.password = isPassword;
            oitem.lastUsed = System.currentTimeMillis();
            ClipRepository.updateItem(oitem);
        }

        // With no pager the panel is not shown, so nothing is redrawn; groupless adds reload the
        // node view, and group adds re-sort the group and refresh.
        if (ServiceState.getTabPager() != null) {
            if (nullTab)
                ListScreen.applyNodeInfo(nodeInfo);
            else {
                Collections.sort(group.items, new HistoryComparator(group.enabled ? 1 : -1, group.order));
                ListScreen.refreshView();
            }
        }
    }

    public static SparseArray<ClipItem> getMenuItems() {
        return menuItems;
    }

    @SuppressLint("NewApi")
    public static void unregisterClipListener(Context context, PanelListeners handlers) {
        final ClipboardManager clipboard = (ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
        clipboard.removePrimaryClipChangedListener(handlers.clipChangeListener);
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) ServiceState.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when there is no clip, the clip has no items, or the first item has no text.
        if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0 && clipboard.getPrimaryClip().getItemAt(0).getText() != null)
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        return "";
    }
}
