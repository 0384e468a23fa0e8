package com.bravevan.mediaplayer;

/**
 * Keeps the cover-art Cache for the whole process, so screens created again reuse the bitmaps
 * already decoded.
 */
public class RetainCache {

	private static RetainCache sRetainCache;

	/** Set by the first screen that builds a Cache; null until then. */
	public Cache mRetainedCache;

	public static RetainCache getOrCreateRetainableCache() {
		// Created on the first call; every later call in the process returns the same instance.
		if (sRetainCache == null) {
			sRetainCache = new RetainCache();
		}
		return sRetainCache;
	}
}
