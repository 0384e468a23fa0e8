/*
 * Holds the application context in a static field, set by the application class in onCreate.
 */
package com.bravevan.mediaplayer;

import android.content.Context;

public class SharedObjects {
	/* Application context */
	public static Context context;
}
