/*
 * Base settings screen whose options menu toggles whether marks are hidden and can end the
 * settings. A toggle saves the flag and sends the slide service a reload request.
 */
package jp.selmelor.slide.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import jp.selmelor.base.activity.BaseServicePreferenceActivity;
import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.R;

public abstract class SlideServicePreferenceActivity extends BaseServicePreferenceActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare so it offers the opposite of the current state:
		// main_display while marks are hidden, main_hide otherwise.
		menu.clear();
		getMenuInflater().inflate(
				SlidePreferences.isMarksHidden()
						? R.menu.main_display
						: R.menu.main_hide,
				menu
		);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = true;
		int itemId = menuItem.getItemId();
		if (itemId == R.id.action_mark_hide || itemId == R.id.action_mark_display) {
			Intent intent = new Intent(this, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass);
			SlidePreferences.setMarksHidden(itemId == R.id.action_mark_hide);
			intent.putExtra(IntentKeys.EXTRA_RELOAD, true);
			startService(intent);
		} else if (itemId == R.id.action_finish) {
			finishSettings();
			finish();
		} else {
			// Unknown ids return false so the framework can pass the item on.
			handled = false;
		}
		return handled;
	}
}
