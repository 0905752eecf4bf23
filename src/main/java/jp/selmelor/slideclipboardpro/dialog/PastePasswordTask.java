package jp.selmelor.slideclipboardpro.dialog;

import android.text.InputType;
import android.view.accessibility.AccessibilityNodeInfo;

import jp.selmelor.base.data.BaseState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;

// Pastes into the node, then shows the password dialog for text not yet stored for this password field
final class PastePasswordTask implements Runnable {
    final AccessibilityNodeInfo node;
    final String text;

    PastePasswordTask(AccessibilityNodeInfo node, String text) {
        this.node = node;
        this.text = text;
    }

    @Override
    public final void run() {
        node.performAction(AccessibilityNodeInfo.ACTION_PASTE);
        if (BaseState.isActive() && node.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                && ClipRepository.findItemsForNodeAndText(node, text).size() == 0) {
            ClipDialogs.showPasswordDialog(text, true);
        }
    }
}
