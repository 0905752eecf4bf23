/*
 * Static configuration read by the slide code: classes to start or build (AppSettings.load
 * instantiates settingsClass), switches, preference keys, intent action and extra names, and
 * per-key list entries. Almost all fields are mutable statics, so a value the app sets applies to
 * the whole process from then on.
 */
package jp.selmelor.slide.data;

import java.util.HashMap;
import java.util.Map;

import jp.selmelor.base.activity.PermissionOverlayActivity;
import jp.selmelor.slide.drawer.ActivityHook;

/**
 * What the slide library needs to know of the app that uses it. The app fills the classes and
 * list entries in its AppConfig constructor.
 */
public class FeatureFlags {

	public static Class<?> mainActivityClass;
	public static Class<?> settingsClass;
	public static Class<?> serviceClass;
	public static Class<?> directServiceClass;
	/**
	 * Defaults to PermissionOverlayActivity unless the app replaces it.
	 */
	public static Class<?> permissionActivity = PermissionOverlayActivity.class;
	public static String settingsFragmentName;
	public static boolean slideEnabled;
	public static boolean settingsEnabled;
	public static ActivityHook manualActivityHelper;

	/**
	 * Maps a list preference key, such as mark_width or mark_height, to its Integer entries; final
	 * fixes only the map itself, and the app fills it.
	 */
	public static final Map<String, Integer[]> listEntries = new HashMap<>();
	public static final String markWidthListKey = "mark_width";
	public static final String percentOneMaxListKey = "mark_height";
	public static final String menuIndicationKey = "menu_indication";

	public static String licenseKey;
	public static String licenseSecret;
	public static byte[] licenseSalt;

	public static final String PRIMARY_BILLING_KEY = "";
	public static final String SECONDARY_BILLING_KEY = "";

	/**
	 * Intent action and extra names; billingExtraKey carries the product id that BillingActivity
	 * reads.
	 */
	public static final String ACTION_REFRESH = "jp.selmelor.intent.action.REFRESH";
	public static final String purchaseAction = "jp.selmelor.intent.action.PURCHASE";
	public static final String billingExtraKey = "jp.selmelor.extra.SKU";
	public static final String EXTRA_OPEN_SLIDE = "jp.selmelor.extra.OPEN_SLIDE";
	/**
	 * An alias, so an intent carrying either of these extras carries the other too.
	 */
	public static final String EXTRA_FROM_ASSIST = EXTRA_OPEN_SLIDE;
	public static final String EXTRA_OPEN_MODE = "jp.selmelor.extra.OPEN_MODE";

	/**
	 * Preference keys.
	 */
	public static final String MARK_ENABLED = "mark";
	public static final String PREF_NAVIGATION_BAR = "slide_in_navigationbar";
	public static final String PREF_REQUIRES_KITKAT = "slide_foreground_on_statusbar";
	public static final String PREF_REQUIRES_ICS = "slide_screen_effect";

	/**
	 * Feature switches with their defaults; since they are not final, they can be changed at run
	 * time.
	 */
	public static boolean FF_VERTICAL_SPLIT_MODE = false;
	public static boolean LINKED_EXPAND = false;
	public static boolean MENU_BUTTONS = true;
	public static boolean verticalLayout = true;
	public static boolean syncOtherDrawer = false;
	public static CharSequence[] choiceLabels;
}
