package jp.selmelor.slide.settings;

import jp.selmelor.base.preference.BasePreferences;
import jp.selmelor.base.text.StringHelper;

public abstract class SlidePreferences extends BasePreferences {

    private static final String firstFlagKey = StringHelper.decode("");
    private static final String secondFlagKey = StringHelper.decode("");
    private static final String thirdFlagKey = StringHelper.decode("");
    private static final String fourthFlagKey = StringHelper.decode("");

    public static void setFirstFlag(boolean setting){
        preferences.edit().putBoolean(firstFlagKey, setting).commit();
    }

    public static void setSecondFlag(boolean setting) {
        preferences.edit().putBoolean(secondFlagKey, setting).commit();
    }

    public static boolean isFirstFlag(){
        return preferences.getBoolean(firstFlagKey, false);
    }

    public static void setThirdFlag(boolean setting) {
        preferences.edit().putBoolean(thirdFlagKey, setting).commit();
    }

    public static boolean isSecondFlag(){
        return preferences.getBoolean(secondFlagKey, false);
    }

    public static boolean isThirdFlag(){
        return preferences.getBoolean(thirdFlagKey, false);
    }

    public static boolean isFourthFlag() {
        return preferences.getBoolean(fourthFlagKey, false);
    }
}
