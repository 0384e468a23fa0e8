package com.bravevan.mediaplayer;

import android.app.Application;

/**
 * Stores the application context in SharedObjects before any activity starts.
 */
public class SampleApplication extends Application {
  private static final String APP_ID = "YOUR_APP_ID";
  private static final String APP_NAMESPACE = "music_mplayer";
  /**
   * Does any necessary initialization work for the application.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // Application context lives for the whole process, so holding it statically does not pin an
    // activity.
    SharedObjects.context = this;
    
  }
}
