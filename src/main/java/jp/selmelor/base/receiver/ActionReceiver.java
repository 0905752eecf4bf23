/*
 * Shows the trial dialog through ClipDialogs when the alarm fires and ServiceState holds a pending
 * action.
 */
package jp.selmelor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ClipDialogs;

/**
 * Receives the alarm set when the trial starts. At the end of the trial period the running
 * service evaluates the trial again, which records its end and shows the trial dialog.
 */
public class ActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no pending action the broadcast does nothing.
		if (ServiceState.getPendingAction() != null) {
			ClipDialogs.showTrialDialog();
		}
	}
}
