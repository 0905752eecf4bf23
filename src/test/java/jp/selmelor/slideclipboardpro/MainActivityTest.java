/*
 * Launches the settings screen as the launcher does and drives it through its preference list,
 * action-bar switch, options menu and start-up dialogs. launch() builds a fresh MainActivity with
 * setup() and drains the main looper, so each call repeats the start-up prompts. Tests that need
 * the overlay service build it with a ServiceController; a change made on the screen reaches that
 * service only when deliverReload() hands over the reload intent the screen recorded. Preferences,
 * the clip database and the static BaseConfig flags are shared state, and reset() destroys any
 * service and restores the flags after each test.
 */
package jp.selmelor.slideclipboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.selmelor.base.crypto.KeyHasher;
import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.slide.activity.SwipeImageActivity;
import jp.selmelor.slide.component.MarkerView;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;
import jp.selmelor.slideclipboardpro.preference.RecommendPreference;
import jp.selmelor.slideclipboardpro.preference.settings.ClipboardPreferences;

/** The settings screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records the services and activities the screen starts or stops; each getNext call consumes
	 * the intent it returns, so each recorded start is read once.
	 */
	private final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * Null unless a test starts the service; reset() destroys it only when it was set.
	 */
	private ServiceController<SlideClipboardService> service;

	@After
	public void reset() {
		if (service != null) {
			service.destroy();
		}
		// Static flags, so a test that sets them would otherwise change every later launch.
		BaseConfig.freeEdition = false;
		BaseConfig.amazonStore = false;
	}

	// Every value the settings model reads is a preference of the list
	@Test
	public void listHoldsAPreferenceForEveryModelValue() {
		MainActivity activity = launch();
		// More than ten rows only guards against an empty or barely filled list before the
		// per-setter checks.
		assertTrue(list(activity).getAdapter().getCount() > 10);
		// getMethods includes inherited public methods, so every public one-argument setter is
		// checked; dropping "set" and lower-casing the next letter gives the key, so setFoo must
		// match a preference keyed foo.
		for (Method method : ClipboardPreferences.class.getMethods()) {
			String name = method.getName();
			if (name.startsWith("set") && method.getParameterTypes().length == 1) {
				String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
				assertNotNull(key, fragment(activity).findPreference(key));
			}
		}
	}

	// A changed setting is saved and the running service rebuilds with it
	@Test
	public void changedSettingReloadsRunningService() {
		// Started before the screen so it has already read the settings; markEnabled is true by
		// default.
		startService();
		assertTrue(AppSettings.getSettings().markEnabled);
		MainActivity activity = launch();
		// Clicking the checkbox row turns "mark" off, which the screen saves and follows with a
		// reload command to the service.
		clickPreference(activity, fragment(activity).findPreference("mark"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mark", true));
		deliverReload();
		assertFalse(AppSettings.getSettings().markEnabled);
	}

	// The action-bar switch keeps the enabled flag and starts / stops the service; it shows whether the service runs
	@Test
	public void serviceSwitchStartsAndStopsTheService() {
		// The overlay permission is granted so the switch starts the service instead of asking for
		// permission.
		ShadowSettings.setCanDrawOverlays(true);
		Switch serviceSwitch = serviceSwitch(launch());
		assertFalse(serviceSwitch.isChecked());
		serviceSwitch.performClick();
		assertTrue(PreferenceStore.getEnabled());
		// The switch only records the start, so the service is built here; a freshly launched
		// screen then finds it running.
		service = Robolectric.buildService(SlideClipboardService.class, shadowApp.getNextStartedService()).create().startCommand(0, 1);
		assertTrue(serviceSwitch(launch()).isChecked());
		// Clicking the first switch again stores the disabled flag and stops the service.
		serviceSwitch.performClick();
		assertFalse(PreferenceStore.getEnabled());
		assertEquals(SlideClipboardService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		// Turned on once more, and then stopped through the SERVICE_STOP broadcast; after the
		// destroy a new screen shows the switch unchecked.
		serviceSwitch.performClick();
		app.sendBroadcast(new Intent("jp.selmelor.intent.action.SERVICE_STOP"));
		idle();
		assertEquals(SlideClipboardService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = null;
		assertFalse(serviceSwitch(launch()).isChecked());
	}

	// "hide marks" stores the flag and the running service hides its marks
	@Test
	public void hideMarksItemHidesTheMarksOfTheRunningService() {
		startService();
		// Both MarkerView windows are visible before the menu is used.
		assertEquals(2, visibleMarks());
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_mark_hide);
		assertTrue(SlidePreferences.isMarksHidden());
		deliverReload();
		assertEquals(0, visibleMarks());
	}

	// "accessibility" opens the system settings, prompts again and refreshes the switch
	@Test
	public void accessibilityItemOpensSettingsAndRefreshesTheSwitch() {
		MainActivity activity = launch();
		startService();
		// The dialogs already shown are counted so the new prompt shows up as exactly one more.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(activity).clickMenuItem(R.id.action_accessibility);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowApp.getNextStartedActivity().getAction());
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// The switch is refreshed by work posted to the main looper, so it stays unchecked until
		// the idle below runs that work.
		assertFalse(serviceSwitch(activity).isChecked());
		idle();
		assertTrue(serviceSwitch(activity).isChecked());
	}

	// "finish" ends the service and closes the screen
	@Test
	public void finishItemStopsTheServiceAndCloses() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_finish);
		assertEquals(SlideClipboardService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void markItemsHideWhenTheMarkPreferenceIsOff() {
		MainActivity activity = launch();
		// onPrepareOptionsMenu is called twice on the same menu, so the item's visibility is
		// worked out again from the saved preference each time.
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_mark_hide).isVisible());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mark", false).commit();
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_mark_hide).isVisible());
	}

	// First run, accessibility off: checked box + OK
	@Test
	public void promptOkOpensAccessibilitySettingsAndCheckboxEnables() {
		MainActivity activity = launch();
		// On first launch the latest dialog is the accessibility prompt, whose checkbox decides
		// the enabled flag.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) prompt.findViewById(android.R.id.checkbox)).setChecked(true);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowApp.getNextStartedActivity().getAction());
		// no accessibility settings screen resolves here: the unsupported-device toast
		assertEquals(app.getString(R.string.toast_unsupported_device), ShadowToast.getTextOfLatestToast());
		// Because the box was checked, OK also stores the enabled flag and closes the screen.
		assertTrue(activity.isFinishing());
		assertTrue(PreferenceStore.getEnabled());
	}

	// The other button opens the swipe tutorial unless it was shown; unchecked box disables
	@Test
	public void promptOtherButtonOpensTheTutorialOnce() {
		launch();
		// With the box left unchecked, the other button stores the disabled flag and starts the
		// tutorial.
		clickPromptNegative();
		assertEquals(SwipeImageActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertFalse(PreferenceStore.getEnabled());
		// Once the tutorial is marked as shown, the same button starts no activity.
		SlidePreferences.setSwipeImageShown(true);
		launch();
		clickPromptNegative();
		assertNull(shadowApp.getNextStartedActivity());
	}

	// The free edition shows the promotion dialog once
	@Test
	public void freeEditionShowsThePromotionOnce() {
		BaseConfig.freeEdition = true;
		launch();
		// The first promotion dialog has the link view; the second launch shows one more dialog
		// without it.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.link));
		int dialogs = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.link));
	}

	// the colour lists show the colour that is set
	@Test
	public void colourSettingsShowTheirValue() {
		MainActivity activity = launch();
		for (String key : new String[] {"mark_inside_rgb", "mark_outside_rgb", "slide_rgb", "menu_color"}) {
			// A non-null entry means the stored value matches one of the list's values.
			assertNotNull(key, ((ListPreference) fragment(activity).findPreference(key)).getEntry());
		}
	}

	// No navigation bar here: its setting is switched off
	@Test
	public void withoutNavigationBarItsSettingIsOff() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("slide_in_navigationbar", true).commit();
		launch();
		// The launch overwrote the stored true with false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("slide_in_navigationbar", true));
	}

	// "Recommend": store link (market or Amazon) and the promotion page with key and time stamp
	@Test
	public void recommendOpensPromotionWithStoreAndPromotionLinks() throws Exception {
		MainActivity activity = launch();
		// Every row is scanned and any RecommendPreference row is clicked, opening the promotion
		// dialog.
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			if (list(activity).getAdapter().getItem(i) instanceof RecommendPreference) {
				clickPreference(activity, (Preference) list(activity).getAdapter().getItem(i));
			}
		}
		Dialog promotion = ShadowDialog.getLatestDialog();
		promotion.findViewById(R.id.link).performClick();
		assertEquals("market://details?id=com.example.clipapp", shadowApp.getNextStartedActivity().getDataString());
		// The static store flag is read on each click, so the same link view now gives the other
		// store address.
		BaseConfig.amazonStore = true;
		promotion.findViewById(R.id.link).performClick();
		assertEquals("amzn://apps/android?p=com.example.clipapp", shadowApp.getNextStartedActivity().getDataString());
		promotion.findViewById(R.id.button_promotion).performClick();
		// The time stamp the promotion button stored is the same value that is hashed into the key
		// and appended to the page address.
		String time = PreferenceStore.getLastText();
		String page = shadowApp.getNextStartedActivity().getDataString();
		assertTrue(page, page.contains("key=" + KeyHasher.hash("smartclip", "slideclipboard", time) + "&"));
		assertTrue(page, page.endsWith("&time=" + time));
	}

	// The saved field clips are listed; "delete" removes the checked ones only
	@Test
	public void deleteSavedFieldClipsRemovesTheCheckedOnes() {
		// One clip carries this app's package and class, the other neither, so the rows show the
		// app name and the unknown-app label.
		saveFieldClip("first", MainActivity.class.getName());
		saveFieldClip("second", null);
		AlertDialog dialog = openDeleteLists();
		ListView rows = (ListView) dialog.findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		String texts = rowText(rows, 0) + rowText(rows, 1);
		// Each row reads as the label, a newline, then the clip text.
		assertTrue(texts, texts.contains(app.getString(R.string.app_name) + "\nfirst"));
		assertTrue(texts, texts.contains(app.getString(R.string.text_unknown_app) + "\nsecond"));
		// Delete stays disabled until a row is checked.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		// Row 0 is remembered before it is checked, so the one clip left must be the other one.
		String checked = rowText(rows, 0);
		rows.performItemClick(null, 0, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		List<ClipItem> left = ClipRepository.loadAutoCompleteItems();
		assertEquals(1, left.size());
		assertFalse(checked.endsWith("\n" + left.get(0).text));
	}

	// "delete all" removes every saved field clip; with none the dialog says so
	@Test
	public void deleteAllThenNothingLeftToDelete() {
		saveFieldClip("first", null);
		saveFieldClip("second", null);
		// The neutral button deletes every saved clip without any row being checked.
		openDeleteLists().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, ClipRepository.loadAutoCompleteItems().size());
		AlertDialog dialog = openDeleteLists();
		// With nothing saved, the list is GONE and the text view shows the not-found message.
		assertEquals(View.GONE, dialog.findViewById(android.R.id.list).getVisibility());
		assertEquals(app.getString(R.string.dialog_message_auto_complete_not_found),
				((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
	}

	private MainActivity launch() {
		// MAIN plus LAUNCHER makes the screen run the path it takes when opened from the launcher.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Drains the work posted during start-up, such as the first-run dialogs, before the test
		// reads them.
		idle();
		return activity;
	}

	private static PreferenceFragment fragment(MainActivity activity) {
		// The first fragment is taken to be the PreferenceFragment that holds the settings.
		return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
	}

	private static ListView list(MainActivity activity) {
		return (ListView) fragment(activity).getView().findViewById(android.R.id.list);
	}

	private static Switch serviceSwitch(MainActivity activity) {
		return (Switch) activity.getActionBar().getCustomView();
	}

	/** A tap on the preference's row of the settings list. */
	private static void clickPreference(MainActivity activity, Preference preference) {
		// The row is found by identity and clicked with a null view and the row's adapter id; a
		// preference that is not a row of this list throws AssertionError.
		ListView list = list(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("not in the list: " + preference);
	}

	private void clickPromptNegative() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	private void startService() {
		// Built without an intent, so it starts the way the system would start it directly.
		service = Robolectric.buildService(SlideClipboardService.class).create().startCommand(0, 1);
		idle();
	}

	/** Hands the reload request the settings screen sent to the running service, as Android does. */
	private void deliverReload() {
		// Consumes the next recorded service start and requires it to carry the reload flag before
		// running it with start id 2.
		Intent reload = shadowApp.getNextStartedService();
		assertTrue(reload.getBooleanExtra(IntentKeys.EXTRA_RELOAD, false));
		service.withIntent(reload).startCommand(0, 2);
		idle();
	}

	private int visibleMarks() {
		int visible = 0;
		// Only visible MarkerView windows are counted; any other kind of window is ignored.
		for (View window : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(WindowManager.class))).getViews()) {
			if (window instanceof MarkerView && window.getVisibility() == View.VISIBLE) {
				visible++;
			}
		}
		return visible;
	}

	/**
	 * groupId is 0 and the length matches the text; package and class are set only when a class
	 * name is given, and without them the row shows the unknown-app label.
	 */
	private static void saveFieldClip(String text, String className) {
		ClipItem item = new ClipItem();
		item.text = text;
		item.groupId = 0;
		item.length = text.length();
		if (className != null) {
			item.packageName = "jp.selmelor.slideclipboardpro";
			item.className = className;
		}
		ClipRepository.insertItem(item);
	}

	private AlertDialog openDeleteLists() {
		MainActivity activity = launch();
		Preference preference = fragment(activity).findPreference("delete_lists");
		clickPreference(activity, preference);
		// The click opened the DialogPreference's dialog, which getDialog returns.
		return (AlertDialog) ((android.preference.DialogPreference) preference).getDialog();
	}

	private static String rowText(ListView rows, int position) {
		// Builds the row through the adapter with no view to reuse and reads it as a TextView.
		return ((TextView) rows.getAdapter().getView(position, null, rows)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
