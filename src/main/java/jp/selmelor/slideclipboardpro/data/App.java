package jp.selmelor.slideclipboardpro.data;

import jp.selmelor.base.data.BaseApp;
import jp.selmelor.slideclipboardpro.db.ClipDbBase;

public class App extends BaseApp {

	@Override
	public void onCreate() {
		super.onCreate();

		new AppConfig();
		new ClipDbBase();
	}

}
