package com.altafen.core;

import android.app.Activity;
import android.content.Context;

/**
 * The app's base screen.
 */
public class ActivityWrapper extends Activity {

	public Context getSelfContext() {
		return this;
	}

	public Context getContext() {
		return this;
	}
}
