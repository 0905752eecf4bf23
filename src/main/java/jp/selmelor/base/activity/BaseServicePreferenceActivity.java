/*
 * Hosts the settings of the slide service and an on/off switch in the action bar. Turning the
 * switch on stores the enabled flag and starts the service, or opens PermissionOverlayActivity
 * when the overlay permission is missing; turning it off stores the flag and stops the service.
 * Every stored change of a shown setting arrives through onPreferenceChanged and is sent to a
 * running service as a reload. getServiceClass picks the service by edition, and onDestroy undoes
 * the receiver registration and the helper's listener.
 */
package jp.selmelor.base.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Switch;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.preference.BasePreferenceHelper;
import jp.selmelor.base.preference.PreferenceListener;
import jp.selmelor.base.util.PermissionUtils;
import jp.selmelor.base.util.ServiceUtils;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;

/**
 * The settings screen of a slide service: shows the settings (as the fragment FeatureFlags names,
 * or through settingsHelper), switches the service on and off from the action bar, and has a
 * running service reload when a setting changes.
 */
public abstract class BaseServicePreferenceActivity extends PreferenceActivity implements PreferenceListener {

	/**
	 * Set by subclasses that load the settings through a helper instead of the fragment; it may
	 * stay null, and onDestroy releases it only when set.
	 */
	protected BasePreferenceHelper settingsHelper;
	/**
	 * Stays null when the activity has no action bar, which is why the refresh receiver checks it
	 * first.
	 */
	private Switch serviceSwitch;

	/**
	 * ACTION_REFRESH (the overlay's "End", the accessibility item): the switch shows whether the
	 * service runs. Posted, so a service that stopped itself right after sending it is gone by then.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (serviceSwitch != null) {
				serviceSwitch.post(new Runnable() {
					@Override
					public void run() {
						serviceSwitch.setChecked(ServiceUtils.isServiceRunning(BaseServicePreferenceActivity.this));
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the FragmentManager restores the fragment by
		// itself, and replacing it again would rebuild the screen. A null fragment name leaves the
		// content to settingsHelper.
		if (savedInstanceState == null && FeatureFlags.settingsFragmentName != null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, Fragment.instantiate(this, FeatureFlags.settingsFragmentName))
					.commit();
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			serviceSwitch = new Switch(this);
			// The starting state is set before the listener is attached, so showing the screen
			// never starts or stops the service.
			serviceSwitch.setChecked(ServiceUtils.isServiceRunning(this));
			serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The flag is stored in both cases, also when the start goes to the permission
					// screen instead.
					PreferenceStore.setEnabled(isChecked);
					if (isChecked) {
						startSlideService();
					} else {
						stopService(new Intent(BaseServicePreferenceActivity.this, getServiceClass()));
					}
				}
			});
			actionBar.setCustomView(serviceSwitch, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
			// Without this the custom view set above is not drawn.
			actionBar.setDisplayShowCustomEnabled(true);
		}
		// Registered whether or not the switch exists; the local broadcast stays inside this
		// process, and onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(FeatureFlags.ACTION_REFRESH));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		if (settingsHelper != null) {
			settingsHelper.release();
		}
		super.onDestroy();
	}

	/** A setting was stored: a running service rebuilds its views from the settings. */
	@Override
	public void onPreferenceChanged(String key) {
		// Only a service that already runs is told to reload: startService with EXTRA_RELOAD
		// reaches its onStartCommand. When no service runs, a settings change starts none.
		if (ServiceUtils.isServiceRunning(this)) {
			Intent intent = new Intent(this, getServiceClass());
			intent.putExtra(IntentKeys.EXTRA_RELOAD, true);
			startService(intent);
		}
	}

	/** Leaving the settings through the finish item ends the slide service as well. */
	protected void finishSettings() {
		stopService(new Intent(this, getServiceClass()));
	}

	private void startSlideService() {
		// Without the permission the overlay windows cannot be added, so PermissionOverlayActivity
		// asks for it and starts the service itself once it is granted.
		if (PermissionUtils.hasOverlayPermission(this)) {
			startService(new Intent(this, getServiceClass()));
		} else {
			startActivity(new Intent(this, PermissionOverlayActivity.class));
		}
	}

	private static Class<?> getServiceClass() {
		// Primary builds run serviceClass and the others directServiceClass;
		// PermissionOverlayActivity makes the same choice, so both screens start the same service.
		return BaseConfig.isPrimary() ? FeatureFlags.serviceClass : FeatureFlags.directServiceClass;
	}
}
