package com.altafen.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It holds the registry of page listeners: work that finishes posts
 * (what, obj) here, and every registered listener gets it on the main thread.
 */
public class ApplicationWrapper extends Application {

	/** Whether one of the app's screens is started. */
	public static boolean isForeground;
	static int startedScreens;

	private static ApplicationWrapper instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The application context. */
	public static Context getContext() {
		return instance;
	}

	private static final List<ConfigHolder> listeners = new ArrayList<ConfigHolder>();

	public static void register(ConfigHolder listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.add(listener);
			}
		}
	}

	public static void unregister(ConfigHolder listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public static void post(final int what, final Object obj) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<ConfigHolder> current;
				synchronized (listeners) {
					current = new ArrayList<ConfigHolder>(listeners);
				}
				for (ConfigHolder listener : current) {
					listener.handleNotifyEvent(what, obj);
				}
			}
		});
	}
}
