/*
 * Full-screen demo overlay built in code: a shaded layout holding a message, a manual button and
 * two swipe-hint images, all sized from the screen's long side. It closes when a local broadcast
 * named after its own class arrives. On destroy it records that it was shown and broadcasts under
 * SlideServicePreferenceActivity's class name.
 */
package jp.selmelor.slide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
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

	// Lets other components close this screen. It is registered in onCreate and must be
	// unregistered in onDestroy.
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
		// The long side is the height in portrait and the width otherwise. Example: a 1080x1920
		// portrait screen gives 1920, so each swipe image is 480x960 px.
		int longSide = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? screenSize.y : screenSize.x;
		RelativeLayout.LayoutParams leftSwipeParams = new RelativeLayout.LayoutParams((int) (longSide * 0.25f), (int) (longSide * 0.25f * 2.0f));
		RelativeLayout.LayoutParams rightSwipeParams = new RelativeLayout.LayoutParams((int) (longSide * 0.25f), (int) (longSide * 0.25f * 2.0f));
		// The left-swipe image is pinned to the right edge with a 2% margin (38 px at 1920). The
		// right-swipe image is pinned to the left edge with a 3% margin (57 px), since the int
		// cast truncates.
		leftSwipeParams.rightMargin = (int) (longSide * 0.02f);
		leftSwipeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftSwipeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightSwipeParams.leftMargin = (int) (longSide * 0.03f);
		rightSwipeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightSwipeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.shadow));
		setContentView(rootLayout);
		TextView message = new TextView(this);
		message.setText(getString(R.string.txt_demo));
		message.setTextColor(Color.WHITE);
		message.setTextSize(25.0f);
		message.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		message.setGravity(Gravity.CENTER);
		// A bottom padding of 30% (576 px at 1920) lifts the centred text upward.
		message.setPadding(0, 0, 0, (int) (longSide * 0.3f));
		rootLayout.addView(message);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.setMargins(0, 0, 0, (int) (longSide * 0.05f));
		Button button = new Button(this);
		button.setText(getString(R.string.txt_view_manual));
		button.setTextSize(25.0f);
		button.setLayoutParams(buttonParams);
		// Alpha 200 of 255 leaves the button background about 78% opaque.
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Intent intent = new Intent(SwipeImageActivity.this, ManualActivity.class);
				startActivity(intent);
				// Finishing here also runs onDestroy, which marks the demo as shown.
				finish();
			}
		});
		rootLayout.addView(button);
		ImageView leftSwipeView = new ImageView(this);
		leftSwipeView.setLayoutParams(leftSwipeParams);
		leftSwipeView.setImageResource(R.drawable.ic_swipe_left);
		leftSwipeView.setScaleType(ImageView.ScaleType.FIT_END);
		// The top padding is 21.6% of the long side (414 px at 1920). FIT_END and FIT_START push
		// each image toward the edge it is pinned to.
		leftSwipeView.setPadding(0, (int) (longSide * 0.24f * 0.9d), 0, 0);
		rootLayout.addView(leftSwipeView);
		ImageView rightSwipeView = new ImageView(this);
		rightSwipeView.setLayoutParams(rightSwipeParams);
		rightSwipeView.setImageResource(R.drawable.ic_swipe_right);
		rightSwipeView.setScaleType(ImageView.ScaleType.FIT_START);
		rightSwipeView.setPadding(0, (int) (longSide * 0.24f * 0.9d), 0, 0);
		rootLayout.addView(rightSwipeView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving the shown flag here covers both the button and the close broadcast.
		SlidePreferences.setSwipeImageShown(true);
		BasePreferences.releaseResources();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		// Tells receivers registered under SlideServicePreferenceActivity's class name that the
		// demo has closed.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SlideServicePreferenceActivity.class.getName()));
	}
}
