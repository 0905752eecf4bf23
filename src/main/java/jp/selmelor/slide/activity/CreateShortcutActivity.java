/*
 * Builds a launcher shortcut. It lists the open modes and, when one is picked, returns as its
 * result an install intent whose target starts OpenSlideActivity with the picked index as
 * EXTRA_OPEN_MODE. Both the dialog items and the shortcut name come from the same array, chosen by
 * FeatureFlags.verticalLayout, so a position always names the mode it sends. Dismissing the dialog
 * finishes the activity.
 */
package jp.selmelor.slide.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.R;

public class CreateShortcutActivity extends Activity {
	/**
	 * Icon resource names are resolved once at class load; BaseConfig.isPrimary() picks which one
	 * is used.
	 */
	private static final String primaryIconName = StringHelper.resolve("");
	private static final String fallbackIconName = StringHelper.resolve("");
	private static final String resourceType = StringHelper.resolve("");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseDialogBuilder dialogBuilder = new BaseDialogBuilder(this, ThemeUtils.resolveTheme(ThemeUtils.isDarkTheme(this)));
		dialogBuilder.setTitle(R.string.title_create_shortcut);
		dialogBuilder.setItems(FeatureFlags.verticalLayout ? R.array.shortcut_open_slide_vertical : R.array.shortcut_open_slide_horizontal, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(getApplicationContext(), OpenSlideActivity.class);
				intent.putExtra(FeatureFlags.EXTRA_OPEN_MODE, i);
				// Looks up the icon id by name and type in this package, so one id feeds both the
				// icon-resource extra and the bitmap extra.
				int identifier = getResources().getIdentifier(BaseConfig.isPrimary() ? primaryIconName : fallbackIconName, resourceType, getPackageName());
				Intent shortcut = new Intent();
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, identifier);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, ((BitmapDrawable) getResources().getDrawable(identifier)).getBitmap());
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getStringArray(FeatureFlags.verticalLayout ? R.array.shortcut_open_slide_vertical : R.array.shortcut_open_slide_horizontal)[i]);
				// The result has to be set before the dismiss listener calls finish(), or the
				// launcher gets no shortcut.
				setResult(RESULT_OK, shortcut);
			}
		});
		dialogBuilder.onDismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				finish();
			}
		};
		dialogBuilder.setNegativeButton(null);
		DialogUtils.show(dialogBuilder);
	}

}
