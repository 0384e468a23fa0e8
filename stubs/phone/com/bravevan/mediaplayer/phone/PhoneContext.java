package com.bravevan.mediaplayer.phone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's part of every Context: starting, binding, unbinding and stopping services goes to
 * the phone's services (PhoneServices), which run them as a phone does. The rest is Robolectric's.
 */
@Implements(className = "android.app.ContextImpl")
public class PhoneContext extends ShadowContextImpl {

	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		validateServiceIntent(intent);
		return PhoneServices.get().bind(intent, connection, flags);
	}

	@Implementation
	@Override
	protected void unbindService(ServiceConnection connection) {
		PhoneServices.get().unbind(connection);
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent intent) {
		validateServiceIntent(intent);
		return PhoneServices.get().start(intent);
	}

	@Implementation
	@Override
	protected boolean stopService(Intent intent) {
		return PhoneServices.get().stop(intent);
	}
}
