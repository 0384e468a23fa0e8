package com.bravevan.mediaplayer;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Cancels the player's notification (PlaySongService.NOTIFICATION_ID) on a crash, then hands the
 * exception to the handler that was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// Default uncaught exception handler
	private Thread.UncaughtExceptionHandler defaultUEH;
	private NotificationManager notificationManager;

	// Constructor
	public CrashHandler(Context context) {
		// Assigning default uncaught exception handler.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		/*
		 * Cancelling the notification if any.
		 */

		if (notificationManager != null) {
			// Any failure here is swallowed so the crash still reaches the previous handler.
			try {
				notificationManager.cancel(PlaySongService.NOTIFICATION_ID);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		// Cleared so the cancel is tried at most once.
		notificationManager = null;
		/*
		 * Default handler called.
		 */
		this.defaultUEH.uncaughtException(thread, ex);
	}
}
