package com.altafen.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.talvonia.view.base.IActivityAsyncCallback;

/**
 * The app's base screen. The page's notify listener, if it has one, is registered while the page
 * lives.
 */
public class ActivityWrapper extends Activity {

	private ConfigHolder pageNotifyListener;
	private final SparseArray<IActivityAsyncCallback> resultCallbacks = new SparseArray<IActivityAsyncCallback>();

	/**
	 * Starts a screen for a result that goes to the callback (when the starting screen is one of
	 * the app's).
	 */
	public static void startActivityForResult(Activity activity, IActivityAsyncCallback callback, Intent intent, int requestCode) {
		if (activity instanceof ActivityWrapper) {
			((ActivityWrapper) activity).resultCallbacks.put(requestCode, callback);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IActivityAsyncCallback callback = resultCallbacks.get(requestCode);
		if (callback != null) {
			resultCallbacks.remove(requestCode);
			callback.callback(resultCode == RESULT_OK, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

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
