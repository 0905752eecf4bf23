package jp.selmelor.slideclipboardpro.preference;

import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import jp.selmelor.base.util.StringHelper;
import jp.selmelor.base.preference.PreferenceListener;
import jp.selmelor.slide.settings.PreferenceCleaner;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;

public final class SettingsHelper extends PreferenceCleaner {

	public SettingsHelper(PreferenceActivity activity, PreferenceListener listener) {
		super(activity, listener);
	}

	public SettingsHelper(PreferenceFragment fragment, PreferenceListener listener) {
		super(fragment, listener);
	}

	@Override
	public final void applySettings() {
		super.applySettings();

		final String lastCheck = ClipRepository.getLastCheckValue();
		if (ServiceState.getFullscreen()
				|| (lastCheck != null
						&& (Long.parseLong(lastCheck) + ListScreen.getMillisToHour()) <= System.currentTimeMillis()))
		{
			ClipRepository.enableEncryption();
			PreferenceStore.markPromoted();
		}

		// Before Lollipop the promotion preference is switched off and removed
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			final PreferenceCategory category = (PreferenceCategory)
					getPreferenceScreen().findPreference(StringHelper.decode(""));
			final Preference recommendPreference = getPreferenceScreen().findPreference(AppConfig.promotionKey);
			if (category != null && recommendPreference != null) {
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppConfig.promotionKey,false).commit();
				category.removePreference(getPreferenceScreen().findPreference(AppConfig.promotionKey));
			}
		}
	}

}
