/*
 * Runs services in-process for the Context and Service stubs: each start or bind is queued on the
 * main looper, which creates the service by reflection on first use, calls its lifecycle methods
 * and destroys it once it is neither started nor bound; reset() swaps in an empty instance.
 */
package com.bravevan.mediaplayer.phone;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's service host. A service is created when it is first started or bound, each
 * startService reaches its onStartCommand, bound clients are connected with the binder its one
 * onBind gave, and it is destroyed once it is neither started nor bound, as on a phone. Every
 * call is answered later on the main thread, as the system does.
 */
public class PhoneServices {

	private static PhoneServices current = new PhoneServices();

	static PhoneServices get() {
		return current;
	}

	/** A new phone starts with no services running. */
	static void reset() {
		current = new PhoneServices();
	}

	private static class Running {
		final ComponentName component;
		final Service service;
		Intent bindIntent;
		IBinder binder;
		boolean rebind;
		boolean started;
		int lastStartId;
		final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();

		Running(ComponentName component, Service service) {
			this.component = component;
			this.service = service;
		}
	}

	private final Map<ComponentName, Running> services = new LinkedHashMap<ComponentName, Running>();
	private final Map<ServiceConnection, ComponentName> bindings = new LinkedHashMap<ServiceConnection, ComponentName>();
	private final Handler main = new Handler(Looper.getMainLooper());

	boolean bind(final Intent intent, final ServiceConnection connection, int flags) {
		final ComponentName component = resolve(intent);
		if (component == null)
			return false;
		bindings.put(connection, component);
		main.post(new Runnable() {
			public void run() {
				if (bindings.get(connection) == null)
					return;
				Running running = running(component, intent);
				// the binder onBind gave is kept while the service lives; onRebind is called only
				// when onUnbind asked for it
				if (running.bindIntent == null) {
					running.bindIntent = intent;
					// Unlike Android, which calls onBind once for each distinct bind intent, this
					// keeps the first intent's binder for every later client of the service.
					running.binder = running.service.onBind(intent);
				} else if (running.connections.isEmpty() && running.rebind) {
					running.service.onRebind(intent);
				}
				running.connections.add(connection);
				connection.onServiceConnected(component, running.binder);
			}
		});
		return true;
	}

	void unbind(final ServiceConnection connection) {
		final ComponentName component = bindings.remove(connection);
		if (component == null)
			throw new IllegalArgumentException("Service not registered: " + connection);
		main.post(new Runnable() {
			public void run() {
				Running running = services.get(component);
				if (running == null || !running.connections.remove(connection))
					return;
				if (running.connections.isEmpty()) {
					running.rebind = running.service.onUnbind(running.bindIntent);
					destroyIfIdle(running);
				}
			}
		});
	}

	ComponentName start(final Intent intent) {
		final ComponentName component = resolve(intent);
		if (component == null)
			return null;
		main.post(new Runnable() {
			public void run() {
				Running running = running(component, intent);
				running.started = true;
				// The flags argument is always 0 here, whereas Android passes redelivery or retry
				// flags when it restarts a service.
				running.service.onStartCommand(intent, 0, ++running.lastStartId);
			}
		});
		return component;
	}

	boolean stop(Intent intent) {
		Running running = services.get(resolve(intent));
		if (running == null)
			return false;
		stopped(running.service);
		return true;
	}

	void stopped(Service service) {
		for (final Running running : services.values()) {
			if (running.service == service) {
				running.started = false;
				main.post(new Runnable() {
					public void run() {
						destroyIfIdle(running);
					}
				});
				return;
			}
		}
	}

	/** The services that live now, for ActivityManager.getRunningServices. */
	List<ActivityManager.RunningServiceInfo> running() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Running running : services.values()) {
			ShadowService shadow = Shadow.extract(running.service);
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = running.component;
			info.process = running.component.getPackageName();
			info.pid = Process.myPid();
			info.started = running.started;
			info.foreground = shadow.getLastForegroundNotification() != null
					&& !shadow.isForegroundStopped();
			info.flags = (info.started ? ActivityManager.RunningServiceInfo.FLAG_STARTED : 0)
					| (info.foreground ? ActivityManager.RunningServiceInfo.FLAG_FOREGROUND : 0);
			list.add(info);
		}
		return list;
	}

	/** The live instance of that service, or null when it does not run. */
	<T extends Service> T service(Class<T> type) {
		for (Running running : services.values()) {
			if (type.isInstance(running.service))
				return type.cast(running.service);
		}
		return null;
	}

	private Running running(ComponentName component, Intent intent) {
		Running running = services.get(component);
		if (running == null) {
			Service service;
			try {
				service = (Service) ReflectionHelpers.callConstructor(Class.forName(component.getClassName()));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			ServiceController.of(service, intent);
			running = new Running(component, service);
			services.put(component, running);
			service.onCreate();
		}
		return running;
	}

	private void destroyIfIdle(Running running) {
		if (!running.started && running.connections.isEmpty()
				&& services.get(running.component) == running) {
			services.remove(running.component);
			running.service.onDestroy();
		}
	}

	private static ComponentName resolve(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent();
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(intent, 0);
		return info == null ? null
				: new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}
}
