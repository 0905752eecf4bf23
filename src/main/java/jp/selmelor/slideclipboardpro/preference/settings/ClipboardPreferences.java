/*
 * Holds the clip panel's settings as public fields with defaults. Each field has a setter whose
 * underscored name matches its preference key. SlideConfig supplies the shared settings, and other
 * classes read these fields directly; PanelListeners.updateToolbar, for example, reads toolbar and
 * overlayEnabled.
 */
package jp.selmelor.slideclipboardpro.preference.settings;

import jp.selmelor.slide.settings.model.SlideConfig;

/**
 * The clipboard panel settings on top of the slide settings; each setter is bound to the
 * preference key of its name (setFont_size <- "font_size").
 */
public class ClipboardPreferences extends SlideConfig {

    //font_size (sp)
    public int fontSize = 14;
    /**
     * Setters only assign and check no range, so whatever value the preference holds is used as
     * is.
     */
    public void setFont_size(int fontSize) {
        this.fontSize = fontSize;
    }

    //tab_size (tab title text is tabSize / 2 - 2 sp)
    public int tabSize = 30;
    /**
     * Example: the default of 30 gives tab titles of 13 sp.
     */
    public void setTab_size(int tabSize) {
        this.tabSize = tabSize;
    }

    //tab_width (dp)
    public int tabWidth = 100;
    public void setTab_width(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    //clipboard_max_history_save (0 = no limit)
    public int historyCount;
    /**
     * Fields without an initialiser start at Java's defaults: historyCount is 0, meaning no limit,
     * and every boolean is false, so the field toolbar stays off until the preference is set.
     */
    public void setClipboard_max_history_save(int historyCount) {
        this.historyCount = historyCount;
    }

    public boolean hideSubtitle;
    public void setHide_subtitle(boolean hideSubtitle) {
        this.hideSubtitle = hideSubtitle;
    }

    //dialogs shown as TYPE_SYSTEM_ERROR windows
    public boolean overlayEnabled;
    public void setOverlay_enabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    //dialogs shown as TYPE_SYSTEM_ERROR windows while searching
    public boolean proEnabled;
    public void setPro_enabled(boolean proEnabled) {
        this.proEnabled = proEnabled;
    }

    public boolean selectAllPassword;
    public void setSelect_all_password(boolean selectAllPassword) {
        this.selectAllPassword = selectAllPassword;
    }

    public boolean selectAllText;
    public void setSelect_all_text(boolean selectAllText) {
        this.selectAllText = selectAllText;
    }

    public boolean smartSpacing;
    public void setSmart_spacing(boolean smartSpacing) {
        this.smartSpacing = smartSpacing;
    }

    public boolean trimSpaces;
    public void setTrim_spaces(boolean trimSpaces) {
        this.trimSpaces = trimSpaces;
    }

    //field toolbar
    public boolean toolbar;
    /**
     * Read on every toolbar update, together with the focus flag and the focused node.
     */
    public void setToolbar(boolean toolbar) {
        this.toolbar = toolbar;
    }

    public boolean toolbarKeyboard;
    public void setToolbar_keyboard(boolean toolbarKeyboard) {
        this.toolbarKeyboard = toolbarKeyboard;
    }
}
