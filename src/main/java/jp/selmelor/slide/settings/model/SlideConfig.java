/*
 * Holds the slide and mark settings as fields, each filled by a setter named after a snake_case
 * key such as mark_height or slide_lock_level. Percent inputs are stored converted. Sizes and
 * positions become fractions, and transparency percentages become alpha values from 255 down to 0.
 * Most fields are public. The lock, lock-level, outside-touch and navigation-bar fields are
 * protected and read through final getters. Every boolean except markEnabled starts false, and the
 * Float fields stay null until set.
 */
package jp.selmelor.slide.settings.model;

import jp.selmelor.base.preference.model.BasePreferenceItem;

public abstract class SlideConfig extends BasePreferenceItem {

    //menu_color
    private int menuColor;
    /**
     * menuColor, menuIndication and menuOpenClose have setters but no getters here; menuIndication
     * is protected so subclasses can read it.
     */
    public void setMenu_color(int menu_color) {
        this.menuColor = menu_color;
    }

    //menu_indication
    protected String menuIndication;
    public void setMenu_indication(String menu_indication) {
        this.menuIndication = menu_indication;
    }

    //menu_open_close
    private boolean menuOpenClose;
    public void setMenu_open_close(boolean menu_open_close) {
        this.menuOpenClose = menu_open_close;
    }



    //mark
    public boolean markEnabled = true;
    /**
     * Starts true, unlike every other boolean here.
     */
    public void setMark(boolean enabled) {
        this.markEnabled = enabled;
    }

    public boolean markFullscreenHidden;
    public void setMark_fullscreen_hidden(boolean markFullscreenHidden) {
        this.markFullscreenHidden = markFullscreenHidden;
    }

    public boolean markLandscapeChangePosition;
    public void setMark_landscape_change_position(boolean markLandscapeChangePosition) {
        this.markLandscapeChangePosition = markLandscapeChangePosition;
    }

    public boolean markUseSimple;
    public void setMark_use_simple(boolean markUseSimple) {
        this.markUseSimple = markUseSimple;
    }

    public Float markHeight;
    public void setMark_height(Float markHeight) {
        // Stored as a fraction, so 50 becomes 0.5. The argument is unboxed, so a null Float throws
        // NullPointerException.
        this.markHeight = 1F * 0.01F * markHeight;
    }

    public Float markWidth;
    public void setMark_width(Float markWidth) {
        this.markWidth = 1F * 0.01F * markWidth;
    }

    public Float markPosition;
    public void setMark_position(Float markPosition) {
        // Same percent-to-fraction conversion as height and width: 25 becomes 0.25.
        this.markPosition = 1F * 0.01F * markPosition;
    }

    public Float markLandscapePosition;
    public void setMark_landscape_position(Float markLandscapePosition) {
        this.markLandscapePosition = 1F * 0.01F * markLandscapePosition;
    }

    public int markInsideRgb;
    public void setMark_inside_rgb(int markInsideRgb) {
        this.markInsideRgb = markInsideRgb;
    }

    public int markOutsideRgb;
    public void setMark_outside_rgb(int markOutsideRgb) {
        this.markOutsideRgb = markOutsideRgb;
    }

    public int markTransparent;
    public void setMark_transparent(int markTransparent) {
        // Percent transparency becomes alpha: 0 gives 255, 50 gives 255 - 127.5 = 127.5 truncated
        // to 127, and 100 gives 0.
        this.markTransparent = (int) (255 - (255 * (1F * 0.01F * markTransparent)));
    }


    //slide
    public boolean slideLandscapeChangeWidth;
    public void setSlide_landscape_change_width(boolean slideLandscapeChangeWidth) {
        this.slideLandscapeChangeWidth = slideLandscapeChangeWidth;
    }

    public boolean slideScreenEffect;
    public void setSlide_screen_effect(boolean slideScreenEffect) {
        this.slideScreenEffect = slideScreenEffect;
    }

    public boolean slideVibration;
    public void setSlide_vibration(boolean slideVibration) {
        this.slideVibration = slideVibration;
    }

    public boolean slideSleepDisable;
    public void setSlide_sleep_disable(boolean slideSleepDisable) {
        this.slideSleepDisable = slideSleepDisable;
    }

    public boolean slideFullscreenDisable;
    public void setSlide_fullscreen_disable(boolean slideFullscreenDisable) {
        this.slideFullscreenDisable = slideFullscreenDisable;
    }

    public boolean slideSensitivity;
    public void setSlide_sensitivity(boolean slideSensitivity) {
        this.slideSensitivity = slideSensitivity;
    }

    public boolean slideForeground;
    public void setSlide_foreground(boolean slideForeground) {
        this.slideForeground = slideForeground;
    }

    public boolean slideForegroundOnStatusbar;
    public void setSlide_foreground_on_statusbar(boolean slideForegroundOnStatusbar) {
        this.slideForegroundOnStatusbar = slideForegroundOnStatusbar;
    }

    public boolean slideItemSwitching;
    public void setSlide_item_switching(boolean slideItemSwitching) {
        this.slideItemSwitching = slideItemSwitching;
    }

    public boolean slideChangeDuration;
    public void setSlide_change_duration(boolean slideChangeDuration) {
        this.slideChangeDuration = slideChangeDuration;
    }

    public boolean slideTouchOpen;
    public void setSlide_touch_open(boolean slideTouchOpen) {
        this.slideTouchOpen = slideTouchOpen;
    }

    /**
     * SlideVerticalService.onStartCommand compares this with DrawerModes.TOP and BOTTOM to refuse
     * some open modes.
     */
    public String slideIndication;
    public void setSlide_indication(String slideIndication) {
        this.slideIndication = slideIndication;
    }

    public Float slideWidth;
    public void setSlide_width(Float slideWidth) {
        // Same percent-to-fraction conversion as the mark sizes.
        this.slideWidth = 1F * 0.01F * slideWidth;
    }

    public Float slideLandscapeWidth;
    public void setSlide_landscape_width(Float slideLandscapeWidth) {
        this.slideLandscapeWidth = 1F * 0.01F * slideLandscapeWidth;
    }

    /**
     * Also feeds the theme choice in SlideVerticalService.onCreate together with themeMode.
     */
    public int slideRgb;
    public void setSlide_rgb(int slideRgb) {
        this.slideRgb = slideRgb;
    }

    public int slideVibrationStrength;
    /**
     * Stored as given, with no scaling, like slideDuration below.
     */
    public void setSlide_vibration_strength(int slideVibrationStrength) {
        this.slideVibrationStrength = slideVibrationStrength;
    }

    public int slideDuration;
    public void setSlide_duration(int slideDuration) {
        this.slideDuration = slideDuration;
    }

    /**
     * Protected so subclasses can write it; other classes read it through getSlideLockLevel.
     */
    protected int slideLockLevel;
    public void setSlide_lock_level(int slideLockLevel) {
        this.slideLockLevel = slideLockLevel;
    }

    protected boolean slideOutsideTouch;
    public void setSlide_outside_touch(boolean slideOutsideTouch) {
        this.slideOutsideTouch = slideOutsideTouch;
    }

    public int slideTransparent;
    public void setSlide_transparent(int slideTransparent) {
        // Same alpha conversion as markTransparent: 0 gives 255 and 100 gives 0.
        this.slideTransparent = (int) (255 - (255 * (1F * 0.01F * slideTransparent)));
    }

    protected boolean slideLock;
    public void setSlide_lock(boolean slideLock) {
        this.slideLock = slideLock;
    }


    protected boolean slideInNavigationbar;
    public void setSlide_in_navigationbar(boolean slideInNavigationbar) {
        this.slideInNavigationbar = slideInNavigationbar;
    }

    /**
     * These final getters let subclasses change the protected fields but not how other code reads
     * them.
     */
    public final boolean isSlideInNavigationbar() {
        return slideInNavigationbar;
    }

    public final boolean isSlideLock() {
        return slideLock;
    }

    public final int getSlideLockLevel() {
        return slideLockLevel;
    }

    public final boolean isSlideOutsideTouch() {
        return slideOutsideTouch;
    }

    //theme_mode: 0 follows the panel colour, 1 light, 2 dark
    public int themeMode;
    public void setTheme_mode(int themeMode) {
        this.themeMode = themeMode;
    }

    //translucent system bars while the slide is over the status bar
    public boolean translucentBars;
    public void setSlide_translucent_bars(boolean translucentBars) {
        this.translucentBars = translucentBars;
    }

    //broadcast IntentKeys.ACTION_RELOADED after the service rebuilt its views
    public boolean notifyReload;
    public void setNotify_reload(boolean notifyReload) {
        this.notifyReload = notifyReload;
    }



}
