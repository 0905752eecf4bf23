/*
 * Tests the clip panel of the running service, built on PanelTest, which starts the service and
 * opens the drawer before each test. Clips come in through the clipboard helper or straight
 * through ClipRepository. The tests then drive rows, menus and dialogs by position and check both
 * the views and the database. Several tests restart the service to show that a state was saved
 * rather than only kept in views. Group 1 is the built-in clipboard tab that every copied text
 * goes into.
 */
package jp.selmelor.slideclipboardpro.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

/** The clip panel of the running service. */
@RunWith(RobolectricTestRunner.class)
public class ClipPanelTest extends PanelTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Writes straight to the clipboard tab (group 1) with lastUsed set the given number of
	 * milliseconds in the past, so the "ago" line can be checked without waiting.
	 */
	private static void insert(String text, long ago, boolean password) {
		ClipItem item = new ClipItem();
		item.text = text;
		item.groupId = 1;
		item.lastUsed = System.currentTimeMillis() - ago;
		item.password = password;
		ClipRepository.insertItem(item);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void firstStartShowsTheGroupsAndTheirClipsAfterARestart() {
		Context context = ServiceState.getContext();
		// On a fresh database there are two built-in groups with localized names, but only the
		// clipboard group shows as a tab.
		assertEquals(context.getString(R.string.tab_title_auto_complete), ClipRepository.loadAutoCompleteGroups().get(0).name);
		assertEquals(context.getString(R.string.tab_title_clipboard), ClipRepository.loadGroups().get(0).name);
		assertEquals(1, tabs().getChildCount());
		assertEquals(context.getString(R.string.tab_title_clipboard), ((TextView) tabs().getChildAt(0)).getText().toString());
		insert("recent", 5 * 60000L, false);
		insert("older", 3 * HOUR, false);
		// 49 hours is shown as 2 days, as the days-ago assertion below checks.
		insert("secret", 49 * HOUR, true);
		// The font size is saved as the string "20" and applied in sp, as the text-size check
		// after the restart shows.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("font_size", "20").commit();

		// The restart rebuilds the panel, so it reads the inserted rows and the changed
		// preference.
		restart();
		assertEquals(context.getString(R.string.text_minutes_ago, 5), text(row("recent"), R.id.listUpdatedAgoTextView).getText().toString());
		assertEquals(context.getString(R.string.text_hours_ago, 3), text(row("older"), R.id.listUpdatedAgoTextView).getText().toString());
		TextView secret = text(row("secret"), R.id.listTextView);
		assertEquals(context.getString(R.string.text_days_ago, 2), text(row("secret"), R.id.listUpdatedAgoTextView).getText().toString());
		assertTrue(secret.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()), secret.getTextSize(), 0.01);
		assertEquals(View.VISIBLE, text(row("recent"), R.id.listUpdatedAgoTextView).getVisibility());

		// hide_subtitle also takes effect only after a restart, and it hides the "ago" line with
		// GONE.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hide_subtitle", true).commit();
		restart();
		assertEquals(View.GONE, text(row("recent"), R.id.listUpdatedAgoTextView).getVisibility());
	}

	@Test
	public void copiedTextGoesToTheClipboardTabUpToTheHistoryLimit() {
		// The history limit is saved as a string, as the preference screen saves it.
		PreferenceManager.getDefaultSharedPreferences(ServiceState.getContext()).edit().putString("clipboard_max_history_save", "2").commit();
		copy("a");
		// At this point "a" is the only stored clip, so get(0) is its first lastUsed.
		long added = ClipRepository.loadItemsByGroup(1).get(0).lastUsed;
		copy("b");
		copy("a");
		assertEquals(asList("a", "b"), stored(1));
		// Copying "a" again adds no second row but moves its lastUsed later.
		assertTrue(ClipRepository.loadItemsByGroup(1).get(0).lastUsed > added);
		// row() throws when no row has the text, so this call alone checks that "b" is listed.
		row("b");

		copy("c");
		// With the limit at 2, the third distinct text leaves only b and c stored, and the list
		// shows two rows.
		assertEquals(asList("b", "c"), stored(1));
		assertEquals(2, list().getCount());

		// Once the service is destroyed, a copy is no longer recorded.
		service.destroy();
		copy("d");
		assertEquals(asList("b", "c"), stored(1));
		// Opening the panel again gives the @After method a running service to destroy.
		openPanel();
	}

	@Test
	public void tappingAClipCopiesItTrimmedAndCountsTheUse() {
		// The option is set on the service's preferences object directly, not through the saved
		// preferences.
		ServiceState.getPreferences().trimSpaces = true;
		copy("  x  ");
		tap("  x  ");
		assertEquals("x", ClipboardHelper.getClipboardText());
		assertEquals(1, ClipRepository.loadItemsByGroup(1).get(0).useCount);
		// Only the text put on the clipboard is trimmed. The stored clip keeps its spaces and
		// counts one use.
		assertEquals(asList("  x  "), stored(1));
	}

	/**
	 * Opens the row's menu button and picks an entry. The tests use 0 edit, 1 select, 2 move, 3
	 * share and 4 mask.
	 */
	private static void action(String text, int which) {
		row(text).findViewById(R.id.listImageButton).performClick();
		idle();
		choose(which);
	}

	/**
	 * Returns null when the clipboard tab holds no clip with the text.
	 */
	private static ClipItem storedItem(String text) {
		for (ClipItem item : ClipRepository.loadItemsByGroup(1)) {
			if (item.text.equals(text)) return item;
		}
		return null;
	}

	@Test
	public void aClipsActionsEditMaskShareMoveDeleteAndSelect() {
		long work = addTab("Work");
		copy("a");
		copy("b");
		copy("c");
		long sorted = storedItem("a").sortOrder;
		action("a", 0);
		((EditText) dialog().findViewById(R.id.dialogEditText)).setText("a2");
		press(AlertDialog.BUTTON_POSITIVE);
		// Saving an edit gives the clip a higher sortOrder than the one it had.
		assertTrue(storedItem("a2").sortOrder > sorted);

		action("a2", 4);
		assertTrue(storedItem("a2").password);
		action("a2", 3);
		// Sharing starts an ACTION_SEND activity that carries the clip's text.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("a2", share.getStringExtra(Intent.EXTRA_TEXT));

		action("a2", 2);
		// In the move dialog, position 1 is the second tab, "Work".
		choose(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList("a2"), stored(work));
		longPress("b");
		// The long-press menu's entry 5 deletes the clip, so only "c" is left.
		choose(5);
		assertEquals(asList("c"), stored(1));

		action("c", 1);
		// Choosing select turns on selection mode with that row already selected, so the counter
		// reads 1.
		assertTrue(ServiceState.getSelectionMode());
		assertEquals(ServiceState.getContext().getString(R.string.num_selected, 1), ((TextView) view(R.id.menuSelectedTextView)).getText().toString());
	}

	@Test
	public void addMakesAClipInTheCurrentTabOrANewTab() {
		view(R.id.menuItemAdd).performClick();
		idle();
		choose(0);
		// The first add is confirmed with the text left empty; the assertions only check the later
		// "new" clip.
		press(AlertDialog.BUTTON_POSITIVE);
		view(R.id.menuItemAdd).performClick();
		idle();
		// Entry 0 of the add menu makes a clip in the current tab, and entry 1 makes a new tab, as
		// addTab uses it.
		choose(0);
		((EditText) dialog().findViewById(R.id.dialogEditText)).setText("new");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(stored(1).contains("new"));
		row("new");

		long work = addTab("Work");
		assertEquals(2, tabs().getChildCount());
		assertEquals("Work", ((TextView) tabs().getChildAt(1)).getText().toString());
		assertEquals("Work", ClipRepository.loadGroups().get(1).name);
		assertEquals(work, ClipRepository.loadGroups().get(1).id);
	}

	/**
	 * A negative which leaves the operations dialog open, so its entries can be checked before one
	 * is chosen.
	 */
	private static void tabOperation(int position, int which) {
		tabs().getChildAt(position).performLongClick();
		idle();
		if (which >= 0) choose(which);
	}

	/**
	 * The tab titles are joined with a ';' after each one, for example "Clipboard;T2;".
	 */
	private static String tabNames() {
		String names = "";
		for (int i = 0; i < tabs().getChildCount(); i++) {
			names += ((TextView) tabs().getChildAt(i)).getText() + ";";
		}
		return names;
	}

	@Test
	public void aLongPressedTabMovesRenamesAndDeletes() {
		addTab("T1");
		long t2 = addTab("T2");
		tabOperation(0, -1);
		ListAdapter operations = dialog().getListView().getAdapter();
		// On the clipboard tab only entry 2, rename, is enabled, so it can be neither moved nor
		// deleted.
		assertEquals(asList(false, false, true, false), asList(operations.isEnabled(0), operations.isEnabled(1), operations.isEnabled(2), operations.isEnabled(3)));
		press(AlertDialog.BUTTON_NEGATIVE);
		tabOperation(1, -1);
		operations = dialog().getListView().getAdapter();
		assertEquals(asList(false, true, true, true), asList(operations.isEnabled(0), operations.isEnabled(1), operations.isEnabled(2), operations.isEnabled(3)));
		// Entry 1 on the tab at position 1 moves it one place to the right, past T2.
		choose(1);
		assertEquals("Clipboard;T2;T1;", tabNames());
		restart();
		// The same order after a restart shows that the move was saved.
		assertEquals("Clipboard;T2;T1;", tabNames());

		tabOperation(2, 2);
		((EditText) shadowOf(dialog()).getView()).setText("Renamed");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Clipboard;T2;Renamed;", tabNames());
		assertEquals("Renamed", ClipRepository.loadGroups().get(2).name);

		ClipItem item = new ClipItem();
		item.text = "in T2";
		item.groupId = t2;
		ClipRepository.insertItem(item);
		// Entry 3 deletes T2, which holds one clip, and the deletion also removes that clip from
		// storage.
		tabOperation(1, 3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Clipboard;Renamed;", tabNames());
		assertEquals(2, ClipRepository.loadGroups().size());
		assertEquals(0, stored(t2).size());
	}

	@Test
	public void sortOrderIsChosenAndSavedPerTab() {
		copy("bb");
		copy("a");
		copy("ccc");
		view(R.id.menuSort).performClick();
		idle();
		// Sort entry 4 with ascending order gives a, bb, ccc, which is ascending by length and
		// also by text.
		choose(4);
		((RadioButton) dialog().findViewById(R.id.ascRadioButton)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList("a", "bb", "ccc"), shown());
		restart();
		// The chosen order is saved on the tab's group, so it is still used after the restart.
		assertEquals(4, ClipRepository.loadGroups().get(0).order);
		assertEquals(asList("a", "bb", "ccc"), shown());
	}

	/**
	 * Uses the same toString of the list items that row() matches on.
	 */
	private static List<String> shown() {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list().getCount(); i++) {
			texts.add(list().getItemAtPosition(i).toString());
		}
		return texts;
	}

	@Test
	public void searchFiltersHighlightsCountsAndDeletesTheMatches() {
		copy("apple");
		copy("banana");
		copy("Pineapple");
		view(R.id.menuSearch).performClick();
		idle();
		assertEquals(View.VISIBLE, view(R.id.footerSearch).getVisibility());
		((EditText) view(R.id.searchEditText)).setText("apple");
		// The filter runs on another thread, so its result arrives only after awaitFilter.
		awaitFilter();
		// "apple" matches both "apple" and "Pineapple" but not "banana".
		assertEquals(2, list().getCount());
		assertEquals(ServiceState.getContext().getString(R.string.num_searched, 2), ((TextView) view(R.id.menuSelectedTextView)).getText().toString());
		CharSequence title = ((TextView) row("Pineapple").findViewById(R.id.listTextView)).getText();
		BackgroundColorSpan span = ((Spanned) title).getSpans(0, title.length(), BackgroundColorSpan.class)[0];
		// The highlight begins at index 4, after the four letters "Pine".
		assertEquals(4, ((Spanned) title).getSpanStart(span));

		view(R.id.menuSelectedDelete).performClick();
		idle();
		// While searching, delete acts on the two matches, and the count appears in the message as
		// the text "2".
		assertEquals(ServiceState.getContext().getString(R.string.dialog_message_clip_delete, "2"), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList("banana"), stored(1));
		view(R.id.menuSearch).performClick();
		awaitFilter();
		// A second press on search closes the footer and shows the remaining clip again.
		assertEquals(View.GONE, view(R.id.footerSearch).getVisibility());
		assertEquals(asList("banana"), shown());
	}

	@Test
	public void backLeavesSelectionModeAndClosesTheDrawerOnAnEmptyTab() {
		// The drawer is open at the start, and Back on the empty tab closes it.
		assertTrue(AppSettings.isDrawerVisible());
		back();
		// settle runs the drawer's closing animation before its visibility is checked.
		settle();
		assertFalse(AppSettings.isDrawerVisible());
		drawer.openActiveDrawer();
		settle();
		copy("a");
		action("a", 1);
		back();
		// After a clip enters selection mode, Back leaves selection mode; the rows hide their
		// checkbox and show the menu button again.
		assertFalse(ServiceState.getSelectionMode());
		assertEquals(View.GONE, row("a").findViewById(R.id.listCheckBox).getVisibility());
		assertEquals(View.VISIBLE, row("a").findViewById(R.id.listImageButton).getVisibility());
	}

	@Test
	public void aStoppedServiceStartsWithoutSelectionAndSearch() {
		copy("a");
		action("a", 1);
		view(R.id.menuSearch).performClick();
		restart();
		// A restart begins with neither selection mode nor search mode, even though both were on
		// before it.
		assertFalse(ServiceState.getSearchMode() || ServiceState.getSelectionMode());
		tap("a");
		// A tap after the restart counts a use instead of selecting the row.
		assertEquals(1, ClipRepository.loadItemsByGroup(1).get(0).useCount);
	}

	@Test
	public void selectionModeSelectsAllDeletesAndMovesTheSelected() {
		long work = addTab("Work");
		copy("a");
		copy("b");
		copy("c");
		action("a", 1);
		CheckBox all = (CheckBox) view(R.id.menuSelectedCheckBox);
		all.performClick();
		assertEquals(ServiceState.getContext().getString(R.string.num_selected, 3), ((TextView) view(R.id.menuSelectedTextView)).getText().toString());
		// The select-all box selects all three rows, and a second click clears the selection
		// again.
		all.performClick();
		view(R.id.menuSelectedDelete).performClick();
		idle();
		// Delete with nothing selected shows a message and deletes nothing.
		assertEquals(ServiceState.getContext().getString(R.string.dialog_message_clip_not_selected), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);

		// In selection mode a tap selects the row, so a and b are the ones moved to Work.
		tap("a");
		tap("b");
		view(R.id.menuSelectedMove).performClick();
		idle();
		choose(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList("a", "b"), stored(work));
		tap("c");
		view(R.id.menuSelectedDelete).performClick();
		idle();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, stored(1).size());
	}

	@Test
	public void aRowDraggedByItsHandleKeepsItsNewPlace() {
		copy("a");
		copy("b");
		copy("c");
		action("c", 1);
		// New clips come first, so the order is c, b, a, and selection mode shows the drag
		// handles.
		assertEquals(asList("c", "b", "a"), shown());
		View handle = row("c").findViewById(R.id.drag_handle);
		assertEquals(View.VISIBLE, handle.getVisibility());
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = row("c").getTop() + handle.getHeight() / 2f;
		float rowHeight = row("c").getHeight();
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			// Ten steps carry the finger 1.2 row heights down in all, so the dropped row lands
			// past "b" and before "a".
			touch(MotionEvent.ACTION_MOVE, x, y + rowHeight * 1.2f * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x, y + rowHeight * 1.2f);
		// the drop animation reposts itself until its time is up
		for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// At most 500 steps of 5 ms, 2.5 seconds of clock time in all, are run until the
			// looper is idle.
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(asList("b", "c", "a"), shown());
		restart();
		// The restart shows that the dragged order was saved.
		assertEquals(asList("b", "c", "a"), shown());
	}
}
