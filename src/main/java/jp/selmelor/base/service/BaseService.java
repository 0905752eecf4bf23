/*
 * onCreate puts the service into ServiceHolder and registers a receiver for closing system dialogs
 * and screen off. Each such broadcast is sent back to the same service class with startService, so
 * subclasses handle it in onStartCommand along with their other commands. onDestroy unregisters
 * the receiver while the holder still points at this service, and release clears the holder.
 */
package jp.selmelor.base.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.selmelor.library.service.ServiceHolder;

/**
 * Registers the running service in ServiceHolder and hands the system's close-dialogs and
 * screen-off broadcasts to onStartCommand as boolean extras named after the action.
 */
public abstract class BaseService extends Service {

	private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// BaseService.this.getClass() is the running subclass, so the command reaches this
			// service; screen off, for example, arrives as the extra
			// android.intent.action.SCREEN_OFF = true.
			Intent command = new Intent(BaseService.this, BaseService.this.getClass());
			command.putExtra(intent.getAction(), true);
			startService(command);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceHolder.getInstance().service = this;
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered in code, because screen off is delivered only to receivers registered at
		// runtime.
		registerReceiver(systemReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Only a service that went through onCreate registered the receiver.
		if (ServiceHolder.getInstance().service == this) {
			unregisterReceiver(systemReceiver);
		}
		super.onDestroy();
	}

	public void release() {
		ServiceHolder.getInstance().service = null;
	}
}
