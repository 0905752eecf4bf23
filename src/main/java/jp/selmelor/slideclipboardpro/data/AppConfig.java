package jp.selmelor.slideclipboardpro.data;

import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.MainActivity;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.SlideClipboardDirectService;
import jp.selmelor.slideclipboardpro.SlideClipboardService;
import jp.selmelor.slideclipboardpro.dialog.ManualActivityHelper;
import jp.selmelor.slideclipboardpro.preference.SettingsFragment;
import jp.selmelor.slideclipboardpro.preference.settings.ClipboardPreferences;

public final class AppConfig extends FeatureFlags {

	public static final String cacheKey = StringHelper.decode("");
	public static final String logKey = StringHelper.decode("");
	public static final String serviceKey = StringHelper.decode("");
	public static final String themeKey = StringHelper.decode("");
	public static final String promotionKey = StringHelper.decode("");
	public static final String historySaveNumberKey = StringHelper.decode("");
	public static final String fontSizeListKey = StringHelper.decode("");
	public static final String iconSizeListKey = StringHelper.decode("");
	public static final String tabWidthListKey = StringHelper.decode("");

	public static final String shortcutKey = StringHelper.decode("");
	public static final String openKey = StringHelper.decode("");

	public static final String popupHeightListKey = StringHelper.decode("");
	public static final String percentMaxListKey = StringHelper.decode("");

	public AppConfig() {
		mainActivityClass = MainActivity.class;
		settingsClass = ClipboardPreferences.class;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			settingsFragmentName = SettingsFragment.class.getName();
		}
		slideEnabled = true;
		settingsEnabled = true;

		listEntries.put(markWidthListKey,
				new Integer[] {0,R.array.entries_percent_mark_width_list_preference});
		listEntries.put(percentOneMaxListKey,
				new Integer[] {0,R.array.entries_percent_one_max_list_preference});
		listEntries.put(menuIndicationKey,
				new Integer[] {0,R.array.entries_menu_indication_list_preference});
		listEntries.put(popupHeightListKey,
				new Integer[] {0,R.array.entries_percent_popup_height_list_preference});
		listEntries.put(percentMaxListKey,
				new Integer[] {0,R.array.entries_percent_max_list_preference});

		licenseKey = "";
		licenseSecret = "";
		licenseSalt = new byte[] {};

		directServiceClass = SlideClipboardDirectService.class;
		serviceClass = SlideClipboardService.class;

		listEntries.put(historySaveNumberKey,
				new Integer[] {0,R.array.entries_history_save_numbar_preference});
		listEntries.put(fontSizeListKey,
				new Integer[] {0,R.array.entries_font_size_list_preference});
		listEntries.put(iconSizeListKey,
				new Integer[] {0,R.array.entries_icon_size_list_preference});
		listEntries.put(tabWidthListKey,
				new Integer[] {0,R.array.entries_tab_width_list_preference});
		manualActivityHelper = new ManualActivityHelper();
	}

}
