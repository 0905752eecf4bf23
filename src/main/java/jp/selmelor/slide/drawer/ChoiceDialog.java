package jp.selmelor.slide.drawer;

import android.app.AlertDialog;
import android.widget.ListView;

import jp.selmelor.slide.data.FeatureFlags;

public final class ChoiceDialog {
	static AlertDialog dialog;
	static ListView listView;

	// Maps the number of swipe steps to a list position; swiping left counts from the end.
	static int computeIndex(boolean swipeLeft, int index) {
		if (FeatureFlags.choiceLabels.length >= index) {
			return swipeLeft ? FeatureFlags.choiceLabels.length - index : index - 1;
		} else {
			return swipeLeft ? 0 : FeatureFlags.choiceLabels.length - 1;
		}
	}

	public static boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
