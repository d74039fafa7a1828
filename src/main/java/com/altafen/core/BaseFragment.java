/*
 * Base tab page that registers its optional task callback with ApplicationWrapper from onCreate to
 * onDestroy, so posted events reach it only in that span. Subclasses supply the root view, the
 * page view and the tab tag.
 */
package com.altafen.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A tab page. Its task callback, if it has one, is registered while the page lives.
 */
public abstract class BaseFragment extends Fragment {

	private ConfigHolder taskCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskCallback = createTaskCallback();
		ApplicationWrapper.register(taskCallback);
	}

	@Override
	public void onDestroy() {
		ApplicationWrapper.unregister(taskCallback);
		super.onDestroy();
	}

	public Context getSafeContext() {
		// Falls back to the application context when the fragment has no activity.
		return getActivity() != null ? getActivity() : ApplicationWrapper.getContext();
	}

	public Activity getHostActivity() {
		return getActivity();
	}

	protected View findView(int id) {
		return getRootView().findViewById(id);
	}

	protected abstract View getRootView();

	public abstract View getFragmentView(Context c);

	public abstract String getTabTag();

	public ConfigHolder createTaskCallback() {
		return null;
	}
}
