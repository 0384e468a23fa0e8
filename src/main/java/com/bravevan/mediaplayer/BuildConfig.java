package com.bravevan.mediaplayer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
