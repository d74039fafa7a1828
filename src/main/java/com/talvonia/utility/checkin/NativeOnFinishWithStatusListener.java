/*
 * Turns the end of a check-in fetch into a JSON-RPC reply to the page's callback. Status 1 sends
 * the data as the result; any other status sends an error carrying that status as its code, with
 * the message.
 */
package com.talvonia.utility.checkin;

import com.altafen.jrpc.JsCallback;
import com.altafen.jrpc.JsonRpc;
import com.talvonia.common.task.checkin.FetchDataAsyncTask;
import com.talvonia.httpdata.checkin.CheckinRequest;

import java.util.Map;

/**
 * Answers the page when a check-in action finished: its data, or an error carrying the status.
 */
public class NativeOnFinishWithStatusListener implements FetchDataAsyncTask.OnFinishedListener {

	private final JsCallback jsCallback;

	public NativeOnFinishWithStatusListener(JsCallback jsCallback, CheckinRequest request) {
		this.jsCallback = jsCallback;
	}

	@Override
	public void onFinished(int status, Map<String, Object> data, String message) {
		// Without a callback nobody can be answered, so the outcome is dropped.
		if (jsCallback == null) {
			return;
		}
		if (status == 1) {
			jsCallback.reply(JsonRpc.result(data), null);
		} else {
			jsCallback.reply(null, JsonRpc.error(status, message));
		}
	}
}
