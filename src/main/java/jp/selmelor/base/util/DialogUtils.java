/*
 * Shows a dialog built by a BaseDialogBuilder: show() has the builder create the dialog, shows it,
 * lets the builder finish its setup through onShown, and keeps the dialog in a static field that
 * isShowing() checks.
 */
package jp.selmelor.base.util;

import android.app.AlertDialog;

import jp.selmelor.base.data.BaseDialogBuilder;

/**
 * Shows the dialogs made by the builders and remembers the last one shown.
 */
public final class DialogUtils {

	/**
	 * Only the most recent dialog is kept, so isShowing does not see an older dialog that is still
	 * open.
	 */
	private static AlertDialog lastDialog;

	/**
	 * onShown runs only after show(), so the builder can reach views such as the dialog's buttons,
	 * which exist once the dialog is shown.
	 */
	public static AlertDialog show(BaseDialogBuilder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		builder.onShown(dialog);
		lastDialog = dialog;
		return dialog;
	}

	/** Whether the dialog shown last is still on screen. */
	public static boolean isShowing() {
		return lastDialog != null && lastDialog.isShowing();
	}
}
