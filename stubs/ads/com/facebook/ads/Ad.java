package com.facebook.ads;

/** Stand-in for the Facebook Audience Network Ad: the common type of the ads passed to listeners. */
public interface Ad {
}
