package jp.selmelor.slideclipboardpro.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;

import jp.selmelor.base.preference.BasePreferenceFragment;
import jp.selmelor.base.preference.PreferenceListener;

public class SettingsFragment extends BasePreferenceFragment {

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		helper = new SettingsHelper(this,(PreferenceListener) getActivity());
	}

}
