package com.altafen.control.consumerservice;

import android.content.Context;

/**
 * The timetable pages' consumer-service images. A page event marks what was loaded as stale
 * (markStale()), so the images are loaded again when next shown.
 */
public class ConsumerServiceManager {

	private static ConsumerServiceManager instance;

	private int generation;

	public static synchronized ConsumerServiceManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ConsumerServiceManager();
		}
		return instance;
	}

	public synchronized void markStale() {
		generation++;
	}
}
