package jp.selmelor.slideclipboardpro.preference;

import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.data.ServiceState;

public final class PreferenceStore extends SlidePreferences {

	private static final String promotedKey = StringHelper.decode("");
	private static final String versionKey = StringHelper.decode("");
	private static final String enabledKey = StringHelper.decode("");
	private static final String widthKey = StringHelper.decode("");
	private static final String heightKey = StringHelper.decode("");
	private static final String fontSizeKey = StringHelper.decode("");
	private static final String tabWidthKey = StringHelper.decode("");
	private static final String historyCountKey = StringHelper.decode("");
	private static final String popupHeightKey = StringHelper.decode("");

	private static final String tutorialShownKey = StringHelper.decode("");
	private static final String lastTextKey = StringHelper.decode("");

	public static void setWidth(int width) {
		preferences.edit().putInt(widthKey,width).commit();
	}
	public static void setLastText(String string) {
		preferences.edit().putString(lastTextKey,string).commit();
	}
	public static void setHeight(int height) {
		preferences.edit().putInt(heightKey,height).commit();
	}
	public static void setFontSize(int size) {
		preferences.edit().putInt(fontSizeKey,size).commit();
	}
	public static void setTabWidth(int width) {
		preferences.edit().putInt(tabWidthKey,width).commit();
	}

	public static void setEnabled(boolean enabled) {
		preferences.edit().putBoolean(enabledKey,enabled).commit();
	}
	public static void setHistoryCount(int historyCount) {
		preferences.edit().putInt(historyCountKey,historyCount).commit();
	}
	public static void setPopupHeight(int popupHeight) {
		preferences.edit().putInt(popupHeightKey,popupHeight).commit();
	}

    public static boolean restorePromoted() {
		ServiceState.setFullscreen(preferences.getBoolean(promotedKey,false));
		return preferences.getBoolean(promotedKey,false);
	}

	public static void markPromoted() {
		ServiceState.setFullscreen(true);
		preferences.edit().putBoolean(promotedKey,true).commit();
	}

	public static boolean getEnabled() {
		return preferences.getBoolean(enabledKey,false);
	}
	public static int getWidth() {
		return preferences.getInt(widthKey, 0);
	}
	public static int getHeight() {
		return preferences.getInt(heightKey, 0);
	}
	public static int getFontSize() {
		return preferences.getInt(fontSizeKey, 0);
	}
	public static int getTabWidth() {
		return preferences.getInt(tabWidthKey, 0);
	}
	public static int getHistoryCount() {
		return preferences.getInt(historyCountKey, 0);
	}
	public static int getPopupHeight() {
		return preferences.getInt(popupHeightKey, 0);
	}

	public static boolean getTutorialShown() {
		return preferences.getBoolean(tutorialShownKey,false);
	}
	public static void markTutorialShown() {
		preferences.edit().putBoolean(tutorialShownKey,true).commit();
	}
	public static String getLastText() {
		return preferences.getString(lastTextKey,null);
	}

}
