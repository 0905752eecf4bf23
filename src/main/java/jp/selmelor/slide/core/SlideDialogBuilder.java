/*
 * Builds AlertDialogs that the service can show without an activity. The constructor takes its
 * context and theme from AppSettings, so AppSettings.load must have run first. setText or
 * setMultilineText installs the edit text, and create applies password mode, the window type and
 * the keyboard state. onShown, called after show as DialogUtils.show does, makes the keyboard's
 * Done press the positive button.
 */
package jp.selmelor.slide.core;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slideclipboardpro.R;

/**
 * Dialog builder for the slide service: themed like the panel and shown as an overlay window
 * (windowType), since the service has no activity. Holds an optional edit text.
 */
public class SlideDialogBuilder extends BaseDialogBuilder {

	/**
	 * Applied in create, before the dialog is shown; set it before create to use another overlay
	 * type.
	 */
	public int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	public EditText editText;
	public boolean multiLine;
	public boolean passwordMode;
	/** The text is a new entry: the keyboard opens with the dialog. */
	public boolean newItem;

	public SlideDialogBuilder() {
		// Makes the same light or dark choice as the panel, from the loaded theme mode and panel
		// colour.
		super(AppSettings.getContext(), ThemeUtils.resolveTheme(ThemeUtils.isDarkTheme(AppSettings.getSettings().themeMode, AppSettings.getSettings().slideRgb)));
	}

	/** A single-line edit text holding text. */
	public void setText(String text) {
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setText(text);
		// Puts the cursor after the existing text.
		editText.setSelection(editText.length());
		// Replaces any content set before, so the last call to setText or setMultilineText wins.
		contentView = editText;
	}

	/** A multi-line edit text holding text, with the count and info lines of the edit layout. */
	public void setMultilineText(String text) {
		// Inflated without a parent, as the dialog supplies the container; the edit text is then
		// found by its id in that layout.
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null);
		editText = (EditText) contentView.findViewById(R.id.dialogEditText);
		editText.setText(text);
		multiLine = true;
	}

	@Override
	public AlertDialog create() {
		// Password mode needs an edit text and must be set before create. It turns multiLine off
		// and replaces the input type with masked plain text, which carries no multi-line flag.
		if (passwordMode && editText != null) {
			multiLine = false;
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		final AlertDialog dialog = super.create();
		// The type must be set before show(), so that the dialog's window opens as an overlay
		// instead of needing an activity's window.
		dialog.getWindow().setType(windowType);
		if (newItem) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		return dialog;
	}

	@Override
	public void onShown(final AlertDialog dialog) {
		if (editText != null) {
			// Done on the keyboard acts as the positive button
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The positive button is looked up when Done is pressed, after the dialog is
					// shown. Without a positive button the method returns false, and the editor
					// handles Done itself.
					if (actionId == EditorInfo.IME_ACTION_DONE && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
						return true;
					}
					return false;
				}
			});
		}
	}
}
