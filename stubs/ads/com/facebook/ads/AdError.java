package com.facebook.ads;

/** Stand-in for the Facebook Audience Network AdError: the stand-in ads never report one. */
public class AdError {
}
