/*
 * Turns four custom broadcast actions into start, stop, pause and resume requests for the slide
 * service. Nothing runs unless the intent, its action and BaseApp.getInstance() are all non-null.
 * Each branch picks the service class again from BaseConfig.isPrimary(): serviceClass for primary,
 * directServiceClass otherwise. Pause and resume toggle the suspended flag in AppSettings. They
 * send the service a start intent with EXTRA_PAUSE or EXTRA_RESUME only when that flag actually
 * changed.
 */
package jp.selmelor.slide.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.selmelor.base.activity.PermissionOverlayActivity;
import jp.selmelor.base.data.BaseApp;
import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.util.PermissionUtils;
import jp.selmelor.base.util.ServiceUtils;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.data.FeatureFlags;

public class SupportReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if(intent != null && intent.getAction() != null && BaseApp.getInstance() != null){
			  if(intent.getAction().equals("jp.selmelor.intent.action.SERVICE_START")){
	              // Start does nothing when the service already runs. Without overlay permission,
	              // the permission screen opens instead of the service.
	              if(!ServiceUtils.isServiceRunning(context)){
		            	if(PermissionUtils.hasOverlayPermission(context)){
		                	context.startService(new Intent(context, BaseConfig.isPrimary()?FeatureFlags.serviceClass:FeatureFlags.directServiceClass));
		                }else{
		                    Intent permissionIntent = new Intent(context, PermissionOverlayActivity.class);
		                    // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK
		                    // is needed to launch an activity from here.
		                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    context.startActivity(permissionIntent);
		                }
		            }
		      }else if(intent.getAction().equals("jp.selmelor.intent.action.SERVICE_STOP")){
		            if(ServiceUtils.isServiceRunning(context)){
		                context.stopService(new Intent(context, BaseConfig.isPrimary()?FeatureFlags.serviceClass:FeatureFlags.directServiceClass));
		            }
		      }else if(intent.getAction().equals("jp.selmelor.intent.action.SERVICE_PAUSE")){
                  // For an ordered broadcast, the sender's "type" extra is echoed back as result
                  // data whether or not the pause is accepted.
                  if(intent.hasExtra("type")){
                      this.setResultData(intent.getStringExtra("type"));
                  }
                  // The result code tells an ordered-broadcast sender whether the pause took: OK
                  // only while the service runs and the drawer is not visible, CANCELED otherwise.
                  if(ServiceUtils.isServiceRunning(context) && !AppSettings.isDrawerVisible()) {
                      this.setResultCode(Activity.RESULT_OK);
                      boolean prevState = AppSettings.isSuspended();
                      AppSettings.setSuspended(true);
                      // Comparing with the earlier value keeps a repeated pause from sending
                      // anything. Going from false to true starts the service with EXTRA_PAUSE;
                      // going from true to true does not.
                      if(prevState != AppSettings.isSuspended()) {
                          Intent intentRefresh = new Intent(context, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass);
                          intentRefresh.putExtra(IntentKeys.EXTRA_PAUSE, true);
                          context.startService(intentRefresh);
                      }
                  }else{
                      this.setResultCode(Activity.RESULT_CANCELED);
                  }
              }else if(intent.getAction().equals("jp.selmelor.intent.action.SERVICE_RESUME")){
                  // Unlike pause, resume sets no result code and ignores drawer visibility.
                  if(ServiceUtils.isServiceRunning(context)){
                      boolean prevState = AppSettings.isSuspended();
                      AppSettings.setSuspended(false);
                      if(prevState != AppSettings.isSuspended()) {
                          Intent intentRefresh = new Intent(context, BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass);
                          intentRefresh.putExtra(IntentKeys.EXTRA_RESUME, true);
                          context.startService(intentRefresh);
                      }
                  }
              }
		}
	}

}
