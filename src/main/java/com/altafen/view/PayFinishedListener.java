package com.altafen.view;

import android.app.Activity;

import com.altafen.a.ServerCallListener;

import java.util.Map;

/**
 * End of a direct payment in TTCardPayActivity: RESULT_OK when paid, and the screen closes.
 */
public class PayFinishedListener extends ServerCallListener<Map<String, Object>> {

	private final TTCardPayActivity activity;

	public PayFinishedListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(Map<String, Object> result, Exception ex) {
		if (result != null && ex == null) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
