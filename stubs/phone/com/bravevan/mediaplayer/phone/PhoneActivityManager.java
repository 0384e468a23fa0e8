package com.bravevan.mediaplayer.phone;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

/** The phone's ActivityManager: its running services are the ones PhoneServices runs now. */
@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

	@Implementation
	@Override
	protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		// Ignores maxNum; Android caps the list.
		return PhoneServices.get().running();
	}
}
