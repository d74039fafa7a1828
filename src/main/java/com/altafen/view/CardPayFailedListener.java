/*
 * Shows the exception message as a toast when a card payment ends in error; success changes
 * nothing here.
 */
package com.altafen.view;

import com.altafen.a.ServerCallListener;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * A failed card payment in TTCardPayActivity shows the error.
 */
public class CardPayFailedListener extends ServerCallListener<Map<String, Object>> {

	private final TTCardPayActivity activity;

	public CardPayFailedListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(Map<String, Object> result, Exception ex) {
		if (ex != null) {
			UIUtils.showToast(activity, ex.getMessage());
		}
	}
}
