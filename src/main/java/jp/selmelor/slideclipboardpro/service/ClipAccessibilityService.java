/*
 * Listens to accessibility events from other apps and keeps ServiceState in step with the text
 * field that has focus. Window-state events record the current activity and drop the stored field.
 * Focus events on an editable view store the field, its component and the event type, and let
 * ListScreen show it. Text-change events swap in a fresh snapshot of the same field. All events
 * are ignored until the pager exists, and so are those from this app's own windows.
 */
package jp.selmelor.slideclipboardpro.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;

/**
 * Tells the clip panel which text field has the focus: the field (node), the activity it is in and
 * the event type, and shows the field's history tab. A new activity or a focus outside a text field
 * clears the field. Works while the slide service has set up the panel.
 */
public class ClipAccessibilityService extends AccessibilityService {

	/**
	 * The last window class confirmed as an activity. It is kept across events, so later focus
	 * events in the same package report it instead of the focused view's class.
	 */
	private ComponentName activity;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (ServiceState.getTabPager() == null || event.getPackageName() == null
				|| getPackageName().equals(event.getPackageName().toString())) {
			return;
		}
		final String packageName = event.getPackageName().toString();
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			// Window classes that are not installed activities, such as dialogs, are skipped and
			// leave the activity and the field as they were.
			if (event.getClassName() != null && isActivity(new ComponentName(packageName, event.getClassName().toString()))) {
				activity = new ComponentName(packageName, event.getClassName().toString());
				if (ServiceState.getNodeInfo() != null) {
					ListScreen.updateNodeInfo(null);
				}
			}
		} else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
			final AccessibilityNodeInfo node = event.getSource();
			if (node != null && node.isEditable()) {
				// The stored activity is used only when it is in the event's package; otherwise
				// the event's class name is used, or the string "null" when there is none.
				ServiceState.setComponentName(activity != null && activity.getPackageName().equals(packageName)
						? activity : new ComponentName(packageName, String.valueOf(event.getClassName())));
				ListScreen.updateNodeInfo(node);
				ServiceState.setEventType(event.getEventType());
				ListScreen.applyNodeInfo(node);
			} else if (ServiceState.getNodeInfo() != null) {
				ListScreen.updateNodeInfo(null);
			}
		} else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
			// A node is a snapshot: the focused field's node is replaced by one with the typed text
			final AccessibilityNodeInfo node = event.getSource();
			// AccessibilityNodeInfo.equals compares the source view and its window, so a text
			// change in another field is ignored.
			if (node != null && node.equals(ServiceState.getNodeInfo())) {
				ServiceState.setNodeInfo(node);
			}
		}
	}

	private boolean isActivity(ComponentName component) {
		try {
			// Flags of 0 suffice because only existence matters; NameNotFoundException means the
			// class is no activity of that package.
			getPackageManager().getActivityInfo(component, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onInterrupt() {
	}
}
