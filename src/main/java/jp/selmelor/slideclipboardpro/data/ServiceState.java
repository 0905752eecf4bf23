package jp.selmelor.slideclipboardpro.data;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slideclipboardpro.dialog.ListCallback;
import jp.selmelor.slideclipboardpro.preference.settings.ClipboardPreferences;

public class ServiceState extends AppSettings {

	public static ClipboardPreferences getPreferences() {
		return (ClipboardPreferences) preferences;
	}

	protected static AccessibilityNodeInfo nodeInfo = null;
	public static AccessibilityNodeInfo getNodeInfo() {
		return nodeInfo;
	}
	protected static ViewGroup rootView = null;
	public static ViewGroup getRootView() {
		return rootView;
	}
	protected static ViewPager tabPager = null;
	public static ViewPager getTabPager() {
		return tabPager;
	}
	protected static int eventType = -1;
	public static int getEventType() {
		return eventType;
	}
	protected static int windowId = -1;
	public static int getWindowId() {
		return windowId;
	}
	protected static boolean selectionMode = false;
	public static boolean getSelectionMode() {
		return selectionMode;
	}
	protected static boolean searchMode = false;
	public static boolean getSearchMode() {
		return searchMode;
	}
	protected static boolean pasteEnabled = false;
	public static boolean getPasteEnabled() {
		return pasteEnabled;
	}
	protected static boolean dragging = false;
	public static boolean getDragging() {
		return dragging;
	}
	protected static boolean pinned = false;
	public static boolean getPinned() {
		return pinned;
	}

	protected static ListCallback pendingAction = null;
	public static ListCallback getPendingAction() {
		return pendingAction;
	}
	protected static String pendingText = null;
	public static String getPendingText() {
		return pendingText;
	}
	protected static String lastText = null;
	public static String getLastText() {
		return lastText;
	}

	public static AlertDialog getDialog() {
		return dialog;
	}

	protected static ComponentName componentName = null;
	public static ComponentName getComponentName() {
		return componentName;
	}

	protected static AlertDialog dialog;
	public static void setEventType(int eventType) {
		ServiceState.eventType = eventType;
	}
	public static void setDialog(AlertDialog dialog) {
		ServiceState.dialog = dialog;
	}
	public static void setComponentName(
			ComponentName componentName) {
		ServiceState.componentName = componentName;
	}
	public static void setTabPager(ViewPager tabPager) {
		ServiceState.tabPager = tabPager;
	}
	public static void setRootView(ViewGroup rootView) {
		ServiceState.rootView = rootView;
	}
	public static void setPendingText(String pendingText) {
		ServiceState.pendingText = pendingText;
	}
	public static void setPendingAction(ListCallback pendingAction) {
		ServiceState.pendingAction = pendingAction;
	}
	public static void setWindowId(int windowId) {
		ServiceState.windowId = windowId;
	}
	public static void setLastText(String lastText) {
		ServiceState.lastText = lastText;
	}
	public static void setNodeInfo(AccessibilityNodeInfo nodeInfo) {
		ServiceState.nodeInfo = nodeInfo;
	}
	public static void setPasteEnabled(boolean pasteEnabled) {
		ServiceState.pasteEnabled = pasteEnabled;
	}
	public static void setDragging(boolean dragging) {
		ServiceState.dragging = dragging;
	}
	public static void setPinned(boolean pinned) {
		ServiceState.pinned = pinned;
	}

	protected static boolean autoHide = false;
	public static boolean getAutoHide() {
		return autoHide;
	}
	public static void setAutoHide(boolean autoHide) {
		ServiceState.autoHide = autoHide;
	}

	protected static boolean fullscreen = false;
	public static boolean getFullscreen() {
		return fullscreen;
	}
	public static void setFullscreen(boolean fullscreen) {
		ServiceState.fullscreen = fullscreen;
	}
	protected static boolean keyboardShown = false;
	public static boolean getKeyboardShown() {
		return keyboardShown;
	}
	public static void setKeyboardShown(boolean keyboardShown) {
		ServiceState.keyboardShown = keyboardShown;
	}

}
