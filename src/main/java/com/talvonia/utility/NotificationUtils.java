package com.talvonia.utility;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.altafen.core.ApplicationWrapper;

/**
 * App-internal notifications: a broadcast named by the notification, limited to the app's package.
 */
public class NotificationUtils {

	public static final String EXTRA_DATA = "com.talvonia.utility.NotificationUtils.EXTRA_DATA";

	/**
	 * Posts the notification with its JSON under EXTRA_DATA; false when it has no name.
	 */
	public static boolean sendNotification(String name, String jsonData) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		Context context = ApplicationWrapper.getContext();
		context.sendBroadcast(new Intent(name).setPackage(context.getPackageName()).putExtra(EXTRA_DATA, jsonData));
		return true;
	}
}
