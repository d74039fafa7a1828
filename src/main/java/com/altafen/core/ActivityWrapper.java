package com.altafen.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's base screen. The page's notify listener, if it has one, is registered while the page
 * lives.
 */
public class ActivityWrapper extends Activity {

	private ConfigHolder pageNotifyListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNotifyListener = generatePageNotifyListener();
		ApplicationWrapper.register(pageNotifyListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationWrapper.isForeground = ++ApplicationWrapper.startedScreens > 0;
	}

	@Override
	protected void onStop() {
		ApplicationWrapper.isForeground = --ApplicationWrapper.startedScreens > 0;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ApplicationWrapper.unregister(pageNotifyListener);
		super.onDestroy();
	}

	/**
	 * Whether the page wants the app's top bar; pages that draw their own title rows say false.
	 */
	protected boolean enableTopBar() {
		return true;
	}

	public ConfigHolder generatePageNotifyListener() {
		return null;
	}

	public Context getSelfContext() {
		return this;
	}

	public Context getContext() {
		return this;
	}
}
