package com.altafen.view;

import com.altafen.core.ConfigHolder;

/**
 * TTCardCenterActivity's notify listener: an event redraws the card list.
 */
public class TTCardCenterNotifyListener implements ConfigHolder {

	private final TTCardCenterActivity activity;

	public TTCardCenterNotifyListener(TTCardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleNotifyEvent(int what, Object obj) {
		activity._adapter.notifyDataSetChanged();
	}
}
