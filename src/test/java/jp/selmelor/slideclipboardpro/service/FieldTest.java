/*
 * Feeds hand-built AccessibilityNodeInfo nodes to ClipAccessibilityService through shadow
 * AccessibilityEvents and checks how ServiceState, ListScreen, the clipboard and the floating
 * toolbar respond. field() builds a node with an input type, text and editable flag. deliver()
 * wraps that node in an event from a given package, runs the service and returns the node
 * ServiceState then holds. toolbar() picks the toolbar out of the views held by the shadow
 * WindowManager. Tests build on PanelTest's panel, dialog and purchase helpers, and what the
 * toolbar's save button does depends on whether purchase() has run.
 */
package jp.selmelor.slideclipboardpro.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.selmelor.slideclipboardpro.MainActivity;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.dialog.ClipboardActions;
import jp.selmelor.slideclipboardpro.dialog.ClipboardHelper;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;
import jp.selmelor.slideclipboardpro.dialog.PanelTest;
import jp.selmelor.slideclipboardpro.util.DeviceChecks;

/** Focused fields reported by the accessibility service, as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest extends PanelTest {

	/**
	 * Text class with the password variation. Such fields get no history tab, and a save offer
	 * appears only after purchase.
	 */
	private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	/**
	 * setupService runs the service's create step, so it is ready before events arrive. JUnit
	 * builds a new test object, and so a new service, for each test.
	 */
	private final ClipAccessibilityService accessibility = Robolectric.setupService(ClipAccessibilityService.class);

	/**
	 * Sets only the properties these tests vary. Input type 0 with editable false is what the
	 * tests use as a plain label, which leaves ServiceState with no node.
	 */
	private static AccessibilityNodeInfo field(int inputType, String text, boolean editable) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setEditable(editable);
		node.setInputType(inputType);
		node.setText(text);
		return node;
	}

	private AccessibilityNodeInfo focus(String packageName, AccessibilityNodeInfo node) {
		return deliver(AccessibilityEvent.TYPE_VIEW_FOCUSED, packageName, node);
	}

	/**
	 * The fixed EditText class name is what ServiceState.getComponentName pairs with the package.
	 * idle() lets posted main-thread work finish before the held node is read back, which may be
	 * an earlier node or null.
	 */
	private AccessibilityNodeInfo deliver(int type, String packageName, AccessibilityNodeInfo node) {
		AccessibilityEvent event = AccessibilityEvent.obtain(type);
		event.setPackageName(packageName);
		event.setClassName("android.widget.EditText");
		shadowOf(event).setSourceNode(node);
		accessibility.onAccessibilityEvent(event);
		idle();
		return ServiceState.getNodeInfo();
	}

	/**
	 * Actions performed on the node so far, in the order the shadow recorded them.
	 */
	private static List<Integer> actions(AccessibilityNodeInfo node) {
		return shadowOf(node).getPerformedActions();
	}

	/**
	 * Every view currently added to the WindowManager of the service context; the toolbar and
	 * popup menu are looked up here.
	 */
	private static List<View> windows() {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) ServiceState.getContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void theDeclaredServiceReportsTheFocusedFieldAndItsLeaving() throws Exception {
		Context context = ServiceState.getContext();
		ComponentName component = new ComponentName(context, ClipAccessibilityService.class);
		// ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list, so placing another entry first
		// checks that isAccessibilityEnabled looks past it.
		assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", context.getPackageManager().getServiceInfo(component, 0).permission);
		assertFalse(DeviceChecks.isAccessibilityEnabled(context));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.A:" + component.flattenToString());
		assertTrue(DeviceChecks.isAccessibilityEnabled(context));

		AccessibilityNodeInfo node = focus("com.other", field(InputType.TYPE_CLASS_TEXT, "abc", true));
		assertEquals("abc", node.getText().toString());
		assertEquals(new ComponentName("com.other", "android.widget.EditText"), ServiceState.getComponentName());
		assertEquals(AccessibilityEvent.TYPE_VIEW_FOCUSED, ServiceState.getEventType());
		// A focus event from this app's own package must not replace the held node: the expression
		// is null only while the earlier node is still returned.
		assertNull(focus(context.getPackageName(), field(InputType.TYPE_CLASS_TEXT, "own", true)) == node ? null : "own app's field taken");
		assertNull(focus("com.other", field(0, "label", false)));
	}

	@Test
	public void aSavedFieldHistoryShowsAsTheLastTabForTheSameFieldOnly() throws Exception {
		purchase();
		focus("com.other", field(InputType.TYPE_CLASS_TEXT, "typed", true));
		assertEquals(1, ListScreen.getItems().size());
		// With the purchase made, toolbar button 1 offers choices; choice 2 files the field text
		// under group 0, which becomes the current page.
		toolbarButton(1).performClick();
		idle();
		choose(2);
		assertEquals(asList("typed"), stored(0));
		assertEquals(0, ListScreen.getCurrentItem().id);
		assertEquals("typed", list().getItemAtPosition(0).toString());

		// A label, a password field and a field in another package each leave one page. Only an
		// editable text field in com.other, the package the text was saved from, brings the saved
		// history back as the last tab.
		focus("com.other", field(0, "label", false));
		assertEquals(1, ListScreen.getItems().size());
		assertEquals(0, ListScreen.getCurrentPage());
		focus("com.other", field(PASSWORD, "", true));
		assertEquals(1, ListScreen.getItems().size());
		focus("com.third", field(InputType.TYPE_CLASS_TEXT, "", true));
		assertEquals(1, ListScreen.getItems().size());
		focus("com.other", field(InputType.TYPE_CLASS_TEXT, "", true));
		assertEquals(2, ListScreen.getItems().size());
		assertEquals("typed", list().getItemAtPosition(0).toString());
	}

	@Test
	public void tappingAClipPastesItAndOffersToSaveANewPassword() throws Exception {
		copy("x");
		AccessibilityNodeInfo node = focus("com.other", field(InputType.TYPE_CLASS_TEXT, "", true));
		// Tapping a clip puts its text on the clipboard and performs exactly one ACTION_PASTE on
		// the focused node.
		tap("x");
		assertEquals("x", ClipboardHelper.getClipboardText());
		assertEquals(asList(AccessibilityNodeInfo.ACTION_PASTE), actions(node));

		// Before purchase, a password field is pasted into with no save dialog.
		AccessibilityNodeInfo password = focus("com.other", field(PASSWORD, "", true));
		tap("x");
		assertTrue(actions(password).contains(AccessibilityNodeInfo.ACTION_PASTE));
		assertNull(dialog());

		purchase();
		focus("com.other", field(PASSWORD, "", true));
		tap("x");
		assertTrue(dialog().isShowing());
		press(AlertDialog.BUTTON_POSITIVE);
		ClipItem saved = ClipRepository.loadItemsByGroup(0).get(0);
		// inputType is cast to int so that it boxes to an Integer and equals PASSWORD in the list
		// comparison.
		assertEquals(asList("x", "com.other", PASSWORD), asList(saved.text, saved.packageName, (int) saved.inputType));
		assertEquals(0, ListScreen.getCurrentItem().id);
	}

	/** A node of the field view with its text now. */
	private static AccessibilityNodeInfo field(View view, String text) {
		// setSource ties the node to the view, so nodes built for the same view count as the same
		// field across events.
		AccessibilityNodeInfo node = field(InputType.TYPE_CLASS_TEXT, text, true);
		node.setSource(view);
		return node;
	}

	@Test
	public void saveAndEditTakeTheTypedTextAndTheFieldKeepsItsHistoryTab() throws Exception {
		purchase();
		View view = new EditText(ServiceState.getContext());
		focus("com.other", field(view, ""));
		// Text-change events for the focused view update the text the toolbar saves, so "typed" is
		// stored, not the empty text seen at focus.
		deliver(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.other", field(view, "ty"));
		deliver(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.other", field(view, "typed"));
		toolbarButton(1).performClick();
		idle();
		choose(2);
		assertEquals(asList("typed"), stored(0));
		// A change in another EditText of the same package leaves the history tab, the current
		// page and the remembered TYPE_VIEW_FOCUSED event type as they were. The first view's
		// later text still reaches the edit dialog opened by button 2.
		deliver(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.other", field(new EditText(ServiceState.getContext()), "other field"));
		deliver(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "com.other", field(view, "typed more"));
		assertEquals(2, ListScreen.getItems().size());
		assertEquals(0, ListScreen.getCurrentItem().id);
		assertEquals(AccessibilityEvent.TYPE_VIEW_FOCUSED, ServiceState.getEventType());
		toolbarButton(2).performClick();
		idle();
		assertEquals("typed more", ((EditText) dialog().findViewById(R.id.dialogEditText)).getText().toString());
	}

	/**
	 * Takes the first window whose class is exactly LinearLayout as the toolbar, so subclasses
	 * don't match. Returns null when no such window is attached.
	 */
	private static ViewGroup toolbar() {
		for (View window : windows()) {
			if (window.getClass() == android.widget.LinearLayout.class) return (ViewGroup) window;
		}
		return null;
	}

	/**
	 * As these tests use them, child 0 opens the clip menu, 1 saves the field text and 2 edits it.
	 */
	private static View toolbarButton(int index) {
		return toolbar().getChildAt(index);
	}

	@Test
	public void theFieldToolbarSavesEditsAndListsClips() throws Exception {
		copy("clip");
		focus("com.other", field(InputType.TYPE_CLASS_TEXT, "field text", true));
		assertTrue(toolbar() != null);
		// Before purchase, button 1 shows a dialog and removes the toolbar while the dialog is up;
		// the positive button brings the toolbar back.
		toolbarButton(1).performClick();
		idle();
		assertTrue(dialog().isShowing());
		assertNull(toolbar());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(toolbar() != null);

		purchase();
		// After purchase, button 1 removes the toolbar and offers choices instead; choice 0 stores
		// the field text in group 1.
		toolbarButton(1).performClick();
		idle();
		assertNull(toolbar());
		choose(0);
		assertTrue(stored(1).contains("field text"));

		toolbarButton(2).performClick();
		idle();
		((EditText) dialog().findViewById(R.id.dialogEditText)).setText("edited");
		final AccessibilityNodeInfo node = ServiceState.getNodeInfo();
		final String[] pasted = new String[1];
		// The listener runs for each action and returns true so each counts as performed. pasted
		// keeps the clipboard as it was at the last action, ACTION_PASTE.
		shadowOf(node).setOnPerformActionListener(new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
			@Override
			public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
				pasted[0] = ClipboardHelper.getClipboardText();
				return true;
			}
		});
		press(AlertDialog.BUTTON_POSITIVE);
		// Idling the main looper for a second lets delayed work run. After that the clipboard
		// holds "clip" again, though "edited" was on it at paste time, and group 1 has two
		// entries.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(asList(AccessibilityNodeInfo.ACTION_SET_SELECTION, AccessibilityNodeInfo.ACTION_PASTE), actions(node));
		assertEquals("edited", pasted[0]);
		assertEquals("clip", ClipboardHelper.getClipboardText());
		assertEquals(2, stored(1).size());

		toolbarButton(0).performClick();
		idle();
		ListView menu = null;
		for (View window : windows()) {
			// The menu ListView is the second child of popupBack's grandparent; if several windows
			// hold popupBack, the last one wins.
			if (window.findViewById(R.id.popupBack) != null) menu = (ListView) ((ViewGroup) window.findViewById(R.id.popupBack).getParent().getParent()).getChildAt(1);
		}
		menu.performItemClick(null, 0, 0);
		idle();
		// Clicking the first menu item performs one more action on the node and leaves that item's
		// text, the list's first row, on the clipboard.
		assertEquals(3, actions(node).size());
		assertEquals(list().getItemAtPosition(0).toString(), ClipboardHelper.getClipboardText());

		ServiceState.getPreferences().setToolbar(false);
		// Once the toolbar preference is off and drawer.setCheckable(true) has been called, no
		// toolbar window remains.
		drawer.setCheckable(true);
		assertNull(toolbar());
	}

	@Test
	public void pasteSelectsAllPerInputTypeAndSpacesSmartly() {
		AccessibilityNodeInfo node = focus("com.other", field(InputType.TYPE_CLASS_TEXT, "", true));
		ServiceState.getPreferences().selectAllPassword = true;
		ClipboardActions.pasteToNode(node, null);
		// The password node is pasted into without being focused first. With only
		// selectAllPassword on, it gets ACTION_SET_SELECTION and the plain node doesn't;
		// selectAllText then adds it for plain text.
		AccessibilityNodeInfo password = field(PASSWORD, "", true);
		ClipboardActions.pasteToNode(password, null);
		idle();
		assertFalse(actions(node).contains(AccessibilityNodeInfo.ACTION_SET_SELECTION));
		assertTrue(actions(password).contains(AccessibilityNodeInfo.ACTION_SET_SELECTION));
		ServiceState.getPreferences().selectAllText = true;
		ClipboardActions.pasteToNode(node, null);
		assertTrue(actions(node).contains(AccessibilityNodeInfo.ACTION_SET_SELECTION));

		ServiceState.getPreferences().smartSpacing = true;
		// Smart spacing adds a space on each side where the cursor touches a non-space character.
		// Cursor 2 in "abcd" sits between b and c, giving " x ". At 0 only "a" follows, giving "x
		// ", and at 4 only "d" precedes, giving " x". Cursor 3 in "ab  cd" lies between two
		// spaces, giving "x".
		assertEquals(" x ", spaced("abcd", 2));
		assertEquals("x ", spaced("abcd", 0));
		assertEquals(" x", spaced("abcd", 4));
		assertEquals("x", spaced("ab  cd", 3));
	}

	/**
	 * The collapsed selection marks the cursor. recordCopy leaves the item text, with any spaces
	 * added, on the clipboard, which is read back as the result.
	 */
	private static String spaced(String text, int cursor) {
		AccessibilityNodeInfo node = field(InputType.TYPE_CLASS_TEXT, text, true);
		node.setTextSelection(cursor, cursor);
		ClipItem item = new ClipItem();
		item.text = "x";
		ClipboardHelper.recordCopy(node, item);
		return ClipboardHelper.getClipboardText();
	}

	@Test
	public void theAccessibilityPromptOpensTheSettingsAndTellsOfAnUnsupportedDevice() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Until some activity resolves ACTION_ACCESSIBILITY_SETTINGS, the device counts as
		// unsupported. The prompt's positive button still starts that action, and a toast reports
		// the unsupported device.
		assertFalse(DeviceChecks.isSupportedDevice(activity));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(activity.getString(R.string.toast_unsupported_device), ShadowToast.getTextOfLatestToast());

		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new android.content.pm.ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "Accessibility";
		// Registering any activity for the settings action is enough for isSupportedDevice to
		// answer true.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), settings);
		assertTrue(DeviceChecks.isSupportedDevice(activity));
	}
}
