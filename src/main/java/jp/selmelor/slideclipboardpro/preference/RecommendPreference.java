package jp.selmelor.slideclipboardpro.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.dialog.ClipDialogs;

public class RecommendPreference extends Preference {

	public RecommendPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTitle(R.string.pref_promotion);
		setSummary(R.string.pref_promotion_message);
	}

	@Override
	protected void onClick() {
		ClipDialogs.showPromotionDialog(getContext());
	}

}
