package com.talvonia.utility.checkin;

import com.altafen.jrpc.v;
import com.altafen.jrpc.x;
import com.talvonia.common.task.checkin.FetchDataAsyncTask;
import com.talvonia.httpdata.checkin.CheckinRequest;

import java.util.Map;

/**
 * Answers the page when a check-in action finished: its data, or an error carrying the status.
 */
public class NativeOnFinishWithStatusListener implements FetchDataAsyncTask.OnFinishedListener {

	private final v jsCallback;

	public NativeOnFinishWithStatusListener(v jsCallback, CheckinRequest request) {
		this.jsCallback = jsCallback;
	}

	@Override
	public void onFinished(int status, Map<String, Object> data, String message) {
		if (jsCallback == null) {
			return;
		}
		if (status == 1) {
			jsCallback.a(x.a(data), null);
		} else {
			jsCallback.a(null, x.a(status, message));
		}
	}
}
