package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selmelor.base.display.DisplayUtils;
import jp.selmelor.base.preference.BasePreferences;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.R;

@SuppressLint({"Registered"})
public class SwipeImageActivity extends Activity {

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(closeReceiver, new IntentFilter(SwipeImageActivity.class.getName()));
		Point screenSize = DisplayUtils.getDisplaySize(this);
		int i = getResources().getConfiguration().orientation == 1 ? screenSize.y : screenSize.x;
		RelativeLayout.LayoutParams leftSwipeParams = new RelativeLayout.LayoutParams((int) (((float) i) * 0.25f), (int) (((float) i) * 0.25f * 2.0f));
		RelativeLayout.LayoutParams rightSwipeParams = new RelativeLayout.LayoutParams((int) (((float) i) * 0.25f), (int) (((float) i) * 0.25f * 2.0f));
		leftSwipeParams.rightMargin = (int) (((float) i) * 0.02f);
		leftSwipeParams.addRule(15);
		leftSwipeParams.addRule(11);
		rightSwipeParams.leftMargin = (int) (((float) i) * 0.03f);
		rightSwipeParams.addRule(15);
		rightSwipeParams.addRule(9);
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.shadow));
		setContentView(rootLayout);
		TextView message = new TextView(this);
		message.setText(getString(R.string.txt_demo));
		message.setTextColor(-1);
		message.setTextSize(25.0f);
		message.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		message.setGravity(17);
		message.setPadding(0, 0, 0, (int) (((float) i) * 0.3f));
		rootLayout.addView(message);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
		buttonParams.addRule(14);
		buttonParams.addRule(12);
		buttonParams.setMargins(0, 0, 0, (int) (((float) i) * 0.05f));
		Button button = new Button(this);
		button.setText(getString(R.string.txt_view_manual));
		button.setTextSize(25.0f);
		button.setLayoutParams(buttonParams);
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Intent intent = new Intent(SwipeImageActivity.this, ManualActivity.class);
				startActivity(intent);
				finish();
			}
		});
		rootLayout.addView(button);
		ImageView leftSwipeView = new ImageView(this);
		leftSwipeView.setLayoutParams(leftSwipeParams);
		leftSwipeView.setImageResource(R.drawable.ic_swipe_left);
		leftSwipeView.setScaleType(ImageView.ScaleType.FIT_END);
		leftSwipeView.setPadding(0, (int) (((float) i) * 0.24f * 0.9d), 0, 0);
		rootLayout.addView(leftSwipeView);
		ImageView rightSwipeView = new ImageView(this);
		rightSwipeView.setLayoutParams(rightSwipeParams);
		rightSwipeView.setImageResource(R.drawable.ic_swipe_right);
		rightSwipeView.setScaleType(ImageView.ScaleType.FIT_START);
		rightSwipeView.setPadding(0, (int) (((float) i) * 0.24f * 0.9d), 0, 0);
		rootLayout.addView(rightSwipeView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SlidePreferences.setSwipeImageShown(true);
		BasePreferences.releaseResources();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SlideServicePreferenceActivity.class.getName()));
	}
}
