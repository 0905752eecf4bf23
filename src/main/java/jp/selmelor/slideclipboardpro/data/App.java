package jp.selmelor.slideclipboardpro.data;

import android.preference.PreferenceManager;

import jp.selmelor.base.data.BaseApp;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.db.ClipDbBase;

public class App extends BaseApp {

	@Override
	public void onCreate() {
		super.onCreate();
		// The settings model reads every key of the settings screen, so absent ones get their defaults
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		new AppConfig();
		new ClipDbBase();
	}

}
