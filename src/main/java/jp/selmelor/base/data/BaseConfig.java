/*
 * Holds static edition switches that are read through getters. The fields are public and not
 * final, so code may change them at runtime, and each getter returns the current value. isPrimary
 * decides which service class the activities start.
 */
package jp.selmelor.base.data;

/**
 * Edition switches of this build: the primary (pro) edition from the regular store.
 */
public final class BaseConfig {

	public static boolean primary = true;
	public static boolean freeEdition = false;
	public static boolean pro = true;
	public static boolean amazonStore = false;
	public static boolean pluginBilling = false;
	public static boolean advancedMode = false;

	public static boolean isPrimary() {
		return primary;
	}

	public static boolean isFreeEdition() {
		return freeEdition;
	}

	public static boolean isPro() {
		return pro;
	}

	public static boolean isAmazonStore() {
		return amazonStore;
	}

	public static boolean usesPluginBilling() {
		return pluginBilling;
	}

	public static boolean isAdvancedMode() {
		return advancedMode;
	}
}
