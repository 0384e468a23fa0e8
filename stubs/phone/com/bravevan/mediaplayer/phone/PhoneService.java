package com.bravevan.mediaplayer.phone;

import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/** The phone's part of every Service: stopSelf tells the phone's services that it has stopped. */
@Implements(Service.class)
public class PhoneService extends ShadowService {

	@RealObject
	Service service;

	@Implementation
	@Override
	protected void stopSelf() {
		super.stopSelf();
		PhoneServices.get().stopped(service);
	}

	@Implementation
	@Override
	protected void stopSelf(int startId) {
		super.stopSelf(startId);
		// Always stops; Android stops only for the latest startId.
		PhoneServices.get().stopped(service);
	}
}
