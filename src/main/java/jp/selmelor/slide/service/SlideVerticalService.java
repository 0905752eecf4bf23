/*
 * Hosts the slide drawer view and drives it from start intents. slideView is read but not assigned
 * in this class. onStartCommand guards against null, but hideSlideView and the close in
 * onConfigurationChanged do not. onStartCommand checks several boolean extras of one intent in a
 * fixed order to close, pause, resume, open or reload the drawer. Close requests share
 * AppSettings' close-pending flag with scheduleCloseRetry, which reposts hide attempts on the
 * AppSettings handler.
 */
package jp.selmelor.slide.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.base.service.BaseService;
import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.library.service.ServiceHolder;
import jp.selmelor.library.system.ShutdownHelper;
import jp.selmelor.slide.activity.SlideActivity;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.config.DrawerModes;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.drawer.AbstractSlideDrawer;
import jp.selmelor.slideclipboardpro.R;

public abstract class SlideVerticalService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	protected AbstractSlideDrawer slideView;
	
	protected final void hideSlideView(){
        slideView.closeOpenDrawer();
    }

    // Retries hiding every 200 ms while a close is pending, at most 20 times
    private void scheduleCloseRetry(final int retry){
        // Once the drawer is no longer visible the pending flag is cleared and the loop ends. When
        // the loop gives up at retry 20, it leaves the flag as it was.
        if(!AppSettings.isDrawerVisible()){
            AppSettings.setClosePending(false);
        } else {
            AppSettings.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starting from 0, hides run for retry values 0 to 19; the run posted with 20
                    // does nothing.
                    if(AppSettings.isClosePending() && retry < 20){
                        hideSlideView();
                        scheduleCloseRetry(retry + 1);
                    }
                }
            }, 200);
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(slideView != null){
            slideView.onConfigurationChanged(newConfig);
        }
		// A configuration change while a close is pending and the drawer still shows forces
		// another close and restarts the retry count at 0.
		if(AppSettings.isClosePending() && AppSettings.isDrawerVisible()){
            slideView.closeOpenDrawer();
            this.scheduleCloseRetry(0);
        }
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        // In split mode with no slide view registered, this branch skips super.onCreate and the
        // theme, opens SlideActivity and stops. A service needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if(FeatureFlags.FF_VERTICAL_SPLIT_MODE && AppSettings.getSlideView() == null){
            Intent intent = new Intent(this, SlideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.stopSelf();
        }else {
            super.onCreate();

            // ThemeUtils.isDarkTheme over themeMode and slideRgb selects the dark AppCompat theme
            // when true and the light one otherwise.
            this.setTheme(ThemeUtils.isDarkTheme(AppSettings.getSettings().themeMode, AppSettings.getSettings().slideRgb) ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        if(slideView != null){
            // Teardown passes true flags here, while the reload path in onStartCommand passes
            // false.
            slideView.destroy(true);
            slideView.removeViewsFromWindow(true, true);
        }
        AppSettings.setRootView(null);
        AppSettings.setActionBar(null);
        AppSettings.setActionBarContainer(null);
        ServiceHolder serviceHolder = ServiceHolder.getInstance();
        if(serviceHolder.service != null){
            serviceHolder.service.release();
        }
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent or no slideView every extra is ignored and only the base class
        // handles the start.
        if(intent != null && slideView != null){
            // Marks a close as pending only while the drawer is visible. The hide is then posted
            // to the handler instead of running inline.
            if(intent.getBooleanExtra(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, false)){
                slideView.broadcastSwipeImage();
                if(AppSettings.isDrawerVisible()) {
                    AppSettings.setClosePending(true);
                }
                AppSettings.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideSlideView();
                    }
                });
            }

            // Screen off closes the drawer unless a dialog is showing.
            if(intent.getBooleanExtra(Intent.ACTION_SCREEN_OFF, false)
                    && !DialogUtils.isShowing()){
                slideView.closeOpenDrawer();
            }

            if(intent.getBooleanExtra(IntentKeys.EXTRA_RESUME, false)){
                slideView.addViews();
            }

            // Pause detaches views only when the drawer is hidden or force-hide is set; resume
            // just re-adds them. SupportReceiver sends both extras.
            if(intent.getBooleanExtra(IntentKeys.EXTRA_PAUSE, false)
                    && (!AppSettings.isDrawerVisible() || AppSettings.isForceHide())){
                slideView.removeViewsFromWindow(true, false);
            }

            if(intent.getBooleanExtra(FeatureFlags.EXTRA_OPEN_SLIDE, false)) {
                // A non-zero mode selects which drawer to open
                int mode = intent.getIntExtra(FeatureFlags.EXTRA_OPEN_MODE, 0);
                if(mode != 0){
                    // Mode 1 is refused when indication is BOTTOM and mode 2 when it is TOP.
                    // Otherwise mode 2 makes the primary drawer active and mode 1 the other one.
                    if((mode == 1 && AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM))
                            || ((mode == 2 && AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)))){
                        Toast.makeText(this, R.string.toast_cannot_open_slide, Toast.LENGTH_LONG).show();
                        // Returning here also skips any EXTRA_RELOAD in the same intent.
                        return super.onStartCommand(intent, flags, startId);
                    }
                    slideView.setPrimaryActive(mode == 2);
                }
                // Mode 0 keeps the current active drawer; the open itself is deferred to the
                // handler.
                AppSettings.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        slideView.openActiveDrawer();
                    }
                });
            }

            if(intent.getBooleanExtra(IntentKeys.EXTRA_RELOAD, false)){
                // Reload resets ShutdownHelper, tears the views down with false flags and rebuilds
                // them with setUp. If notifyReload is on, it then broadcasts ACTION_RELOADED.
                ShutdownHelper.reset(this);

                if(slideView != null){
                    slideView.destroy(false);
                    slideView.removeViewsFromWindow(false, true);
                }
                slideView.setUp();
                if(AppSettings.getSettings().notifyReload) {
                    this.sendBroadcast(new Intent(IntentKeys.ACTION_RELOADED));
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }
}
