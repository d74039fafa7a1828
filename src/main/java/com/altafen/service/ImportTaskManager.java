package com.altafen.service;

import android.content.Context;

import com.altafen.a.ServerCallListener;
import com.altafen.a.ServerTask;
import com.altafen.account.LoginStateManager;
import com.altafen.core.ApplicationWrapper;
import com.altafen.g.MapParser;

import java.util.Map;

/**
 * Fetches the user's orders from the ticket site (query_orders, with the sign-in session) and
 * posts the reply's map under the given event code. A failed query forgets the session first, so
 * the import reports the expired sign-in and the next add asks the user to sign in again.
 */
public class ImportTaskManager {

	private final Context context;

	private ImportTaskManager(Context context) {
		this.context = context;
	}

	public static ImportTaskManager getInstance(Context ctx) {
		return new ImportTaskManager(ctx);
	}

	public void start(boolean showProgress, String progressText, final int what, int arg, Object extra) {
		ServerTask task = ServerTask.create(context, "query_orders", new MapParser(context), showProgress);
		task.setProgressText(progressText);
		task.put("session", LoginStateManager.getInstance(context).getSession());
		task.setOnFinishedListener(new ServerCallListener<Map<String, Object>>() {
			@Override
			public void onFinished(Map<String, Object> result, Exception ex) {
				if (ex != null) {
					LoginStateManager.getInstance(context).sessionExpired();
				}
				ApplicationWrapper.post(what, result);
			}
		});
		task.start();
	}
}
