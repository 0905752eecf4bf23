package jp.selmelor.slideclipboardpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithItsSettingsList() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment settings = activity.getFragmentManager().getFragments().get(0);
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		assertTrue(list.getAdapter().getCount() > 10);
	}
}
