/*
 * Starts the app on Robolectric and saves two PNG pictures for a person to look at. It opens
 * MainActivity as the launcher does and draws its decor view. It then starts SlideClipboardService
 * and draws every visible system-type window that the service added through WindowManager onto a
 * light-gray canvas of the same size, at each window's own position. The only assertion checks
 * that a window was added besides the activity's own. Native graphics mode is needed so that
 * drawing to a Bitmap produces real pixels.
 */
package jp.selmelor.slideclipboardpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start on Robolectric: opens the settings screen as the launcher does, starts the slide
 * service as Android does, and saves what each shows to target/settings.png and
 * target/overlay.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Idle runs the layout and other work still queued, so the decor view has its final size
		// before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap settings = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(settings));
		save(settings, "target/settings.png");

		// The service starts only after the first picture is taken, so the settings picture shows
		// no overlay.
		Robolectric.buildService(SlideClipboardService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		int width = decor.getWidth();
		int height = decor.getHeight();
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The gray background shows where the overlay windows do not cover the screen.
		screen.eraseColor(Color.LTGRAY);
		Canvas canvas = new Canvas(screen);
		// The shadow window manager keeps every view added to it, including the activity's decor
		// view.
		List<View> windows = ((ShadowWindowManagerImpl) shadowOf(
				(WindowManager) activity.getSystemService(WindowManager.class))).getViews();
		for (View window : windows) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			// Window types below FIRST_SYSTEM_WINDOW, such as the activity's window, are skipped,
			// and so are windows that are not visible.
			if (lp.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW || window.getVisibility() != View.VISIBLE) {
				continue;
			}
			// A negative size means MATCH_PARENT or WRAP_CONTENT. Both are drawn at full screen
			// size here, because no parent lays the window out.
			int w = lp.width < 0 ? width : lp.width;
			int h = lp.height < 0 ? height : lp.height;
			window.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, w, h);
			// With bottom gravity, y counts up from the bottom edge. For example, height 800, h
			// 200 and y 10 give a top of 800 - 200 - 10 = 590.
			int top = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? height - h - lp.y : lp.y;
			// Saving and restoring the canvas around each window keeps one window's translation
			// from moving the next one.
			canvas.save();
			canvas.translate(lp.x, top);
			window.draw(canvas);
			canvas.restore();
		}
		save(screen, "target/overlay.png");
		// The list always holds the activity's window, so more than one entry means the service
		// added its own.
		assertTrue(windows.size() > 1);
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		// The path is relative to the working directory, so the absolute path shows where the file
		// ended up.
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
