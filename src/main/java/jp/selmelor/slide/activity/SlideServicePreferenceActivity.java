package jp.selmelor.slide.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import jp.selmelor.base.activity.BaseServicePreferenceActivity;
import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.slide.ResourceIds.MenuIds;
import jp.selmelor.slide.ResourceIds.ViewIds;
import jp.selmelor.slide.common.FeatureFlags;
import jp.selmelor.slide.settings.SlidePreferences;

public abstract class SlideServicePreferenceActivity extends BaseServicePreferenceActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(
				SlidePreferences.isMarkHidden()
						? MenuIds.main_display
						: MenuIds.main_hide,
				menu
		);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean z = true;
		int itemId = menuItem.getItemId();
		if (itemId == ViewIds.action_mark_hide || itemId == ViewIds.action_mark_display) {
			Intent intent = new Intent(this, BaseConfig.isPrimary() ? IntentKeys.primaryService : IntentKeys.secondaryService);
			SlidePreferences.setMarkHidden(itemId == ViewIds.action_mark_hide ? true : false);
			intent.putExtra(FeatureFlags.extraRefreshMarks, true);
			startService(intent);
		} else if (itemId == ViewIds.action_finish) {
			finishSettings();
			finish();
		} else {
			z = false;
		}
		return z;
	}
}
