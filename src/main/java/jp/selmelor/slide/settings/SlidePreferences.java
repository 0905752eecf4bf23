/*
 * Static getters and setters for four boolean flags in the shared preferences object from
 * BasePreferences: marks hidden, primary expanded, secondary expanded and swipe image shown. Each
 * setter commits synchronously, and each getter returns false when its key was never written.
 */
package jp.selmelor.slide.settings;

import jp.selmelor.base.preference.BasePreferences;
import jp.selmelor.base.util.StringHelper;

public abstract class SlidePreferences extends BasePreferences {

    /**
     * Keys are decoded once when the class loads. Each getter must read the same constant its
     * setter writes, or the flag reads back false.
     */
    private static final String firstFlagKey = StringHelper.decode("");
    private static final String secondFlagKey = StringHelper.decode("");
    private static final String thirdFlagKey = StringHelper.decode("");
    private static final String fourthFlagKey = StringHelper.decode("");

    public static void setMarksHidden(boolean setting){
        preferences.edit().putBoolean(firstFlagKey, setting).commit();
    }

    public static void setPrimaryExpanded(boolean setting) {
        preferences.edit().putBoolean(secondFlagKey, setting).commit();
    }

    public static boolean isMarksHidden(){
        return preferences.getBoolean(firstFlagKey, false);
    }

    public static void setSecondaryExpanded(boolean setting) {
        preferences.edit().putBoolean(thirdFlagKey, setting).commit();
    }

    public static boolean isPrimaryExpanded(){
        return preferences.getBoolean(secondFlagKey, false);
    }

    public static boolean isSecondaryExpanded(){
        return preferences.getBoolean(thirdFlagKey, false);
    }

    public static void setSwipeImageShown(boolean setting) {
        preferences.edit().putBoolean(fourthFlagKey, setting).commit();
    }

    public static boolean isSwipeImageShown() {
        return preferences.getBoolean(fourthFlagKey, false);
    }
}
