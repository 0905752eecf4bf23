/*
 * Drives an input field through accessibility actions: clicking it, selecting all of its text, and
 * pasting. pasteToNode can first select the field's text so the paste replaces it, puts the item
 * on the clipboard through recordCopy, then posts the paste to the service handler. For password
 * fields outside the node-history tab, it then offers to save a pasted password that is not yet
 * stored for that field.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.accessibility.AccessibilityNodeInfo;

import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

@SuppressLint("NewApi")
public final class ClipboardActions {

    public static void click(AccessibilityNodeInfo node) {
        // Below Lollipop this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public static void pasteToNode(AccessibilityNodeInfo node, final ClipItem item) {
        // A field counts as a password only when its input type equals text-plus-password exactly,
        // and that decides which preference applies; the node-history tab (id 0) always selects
        // all.
        if (node.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) && ServiceState.getPreferences().selectAllPassword ||
                node.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) && ServiceState.getPreferences().selectAllText ||
                ListScreen.getCurrentItem().id == 0)
            selectAllText(node);


        // With a null item the clipboard is left as it is, so whatever it holds gets pasted.
        if (item != null)
            ClipboardHelper.recordCopy(node, item);
        // The paste runs as a later handler message, after recordCopy has already set the
        // clipboard.
        ServiceState.getHandler().post(new Runnable() {
            @Override
            public void run() {
                node.performAction(AccessibilityNodeInfo.ACTION_PASTE);
                if (node.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) return;
                if (ListScreen.getCurrentItem().id == 0) return;
                // The dialog appears only when no stored item for this node has the same text.
                if (item != null && ClipRepository.findItemsForNodeAndText(node, item.toString()).size() == 0) {
                    ClipDialogs.showPasswordDialog(item.toString(), item.password);
                }
            }
        });
    }

    public static void paste(AccessibilityNodeInfo node) {
        node.performAction(AccessibilityNodeInfo.ACTION_PASTE);
    }

    public static void selectAllText(AccessibilityNodeInfo node) {
        // A null text gives an empty 0..0 selection.
        String str = node.getText() == null ? "" : node.getText().toString();

        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, str.length());
        node.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, arguments);
    }
}
