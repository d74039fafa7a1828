/*
 * When a phone payment returns a result without an exception, saves the activity's current
 * mTTCardModel through TTCardDao; a failure does nothing here.
 */
package com.altafen.view;

import com.altafen.a.ServerCallListener;

import java.util.Map;

/**
 * A phone payment that succeeds in TTCardPayActivity stores the card.
 */
public class PhonePayFinishedListener extends ServerCallListener<Map<String, Object>> {

	private final TTCardPayActivity activity;

	public PhonePayFinishedListener(TTCardPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(Map<String, Object> result, Exception ex) {
		if (result != null && ex == null) {
			com.altafen.c.TTCardDao.getInstance(activity).save(activity.mTTCardModel);
		}
	}
}
