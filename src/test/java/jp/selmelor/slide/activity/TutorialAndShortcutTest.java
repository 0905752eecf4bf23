/*
 * Builds each activity with Robolectric from an explicit intent and checks its view tree, the
 * activity it starts next and whether it finishes. The swipe tutorial is closed two ways: through
 * its manual button, and through a local broadcast that carries its class name. The manual is
 * built twice, toggling the static BaseConfig.advancedMode flag in between, and reset() restores
 * that flag after every test. The shortcut test reads the list dialog the activity shows on start
 * and the result it leaves behind.
 */
package jp.selmelor.slide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.slideclipboardpro.R;

/** Swipe tutorial, manual, shortcut creation. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndShortcutTest {

	/**
	 * Every test builds against this one Robolectric application, so the colours and strings
	 * compared below come from the same resources the activities read.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * advancedMode is static, so a test that turns it on would otherwise leave every later test,
	 * in this class or another, in advanced mode.
	 */
	@After
	public void reset() {
		BaseConfig.advancedMode = false;
	}

	// Two swipe images and the text over a dim background; "view manual" opens the manual
	@Test
	public void swipeTutorialShowsImagesAndOpensTheManual() {
		// setup() runs create, start and resume, so the layout is inflated before any view is
		// read.
		SwipeImageActivity activity = Robolectric.buildActivity(SwipeImageActivity.class,
				new Intent(app, SwipeImageActivity.class)).setup().get();
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		// The content frame holds one layout whose children are read by index: text at 0, button
		// at 1, images at 2 and 3, so reordering that layout breaks these casts.
		root = (ViewGroup) root.getChildAt(0);
		// The cast requires the background to be a plain ColorDrawable; its colour int is compared
		// with the resource colour.
		assertEquals(app.getResources().getColor(R.color.shadow), ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(app.getString(R.string.txt_demo), ((TextView) root.getChildAt(0)).getText().toString());
		assertNotNull(((ImageView) root.getChildAt(2)).getDrawable());
		assertNotNull(((ImageView) root.getChildAt(3)).getDrawable());
		((Button) root.getChildAt(1)).performClick();
		// Robolectric only records the start, so the manual is checked by the component of the
		// recorded intent.
		assertEquals(ManualActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	// A broadcast of its class name closes the tutorial
	@Test
	public void broadcastOfItsNameClosesTheTutorial() {
		SwipeImageActivity activity = Robolectric.buildActivity(SwipeImageActivity.class,
				new Intent(app, SwipeImageActivity.class)).setup().get();
		// LocalBroadcastManager delivers through a main-looper handler, so nothing happens until
		// the idle below runs it.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SwipeImageActivity.class.getName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	// Simple mode removes the remove_manual sections and swaps the toolbar text; advanced keeps them
	@Test
	public void manualInSimpleAndAdvancedMode() {
		// advancedMode is false at this point, either from its default or from the reset of an
		// earlier test.
		ManualActivity simple = Robolectric.buildActivity(ManualActivity.class, new Intent(app, ManualActivity.class)).setup().get();
		// Null means the sections were taken out of the hierarchy, not merely hidden.
		assertNull(simple.findViewById(R.id.remove_manual));
		assertEquals(app.getString(R.string.manual_toolbar_popup_simple),
				((TextView) simple.findViewById(R.id.replace_toolbar_popup)).getText().toString());
		BaseConfig.advancedMode = true;
		// A new activity is built after the flag changes because the flag is read while the layout
		// is built; the first instance is not expected to change.
		ManualActivity advanced = Robolectric.buildActivity(ManualActivity.class, new Intent(app, ManualActivity.class)).setup().get();
		assertNotNull(advanced.findViewById(R.id.remove_manual));
		assertEquals(app.getString(R.string.manual_toolbar_popup),
				((TextView) advanced.findViewById(R.id.replace_toolbar_popup)).getText().toString());
	}

	// The slides to choose from are listed; the icon's name is hidden, so picking
	// one ends in the resource lookup of icon 0 and no shortcut result is set
	@Test
	public void shortcutListsTheSlidesButTheHiddenIconNameStopsIt() {
		// ACTION_CREATE_SHORTCUT is set so the activity runs its shortcut path, which shows the
		// list dialog read below.
		CreateShortcutActivity activity = Robolectric.buildActivity(CreateShortcutActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, CreateShortcutActivity.class)).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String[] slides = app.getResources().getStringArray(R.array.shortcut_open_slide_vertical);
		// One dialog row is expected per entry of the slide string array.
		assertEquals(slides.length, dialog.getListView().getCount());
		try {
			// The click runs the handler synchronously, so the resource lookup's exception
			// surfaces here; row 1 and id 1 pick the second slide.
			dialog.getListView().performItemClick(null, 1, 1);
			fail("the icon resource resolved");
		} catch (Resources.NotFoundException expected) {
		}
		// The exception ends the handler before a result is set, so none is recorded.
		assertNull(shadowOf(activity).getResultIntent());
	}
}
