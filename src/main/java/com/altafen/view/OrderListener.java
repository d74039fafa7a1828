package com.altafen.view;

import android.content.Context;

/**
 * The server's answer for a trip tapped in the timetable tab opens its detail, or tells why not.
 */
public class OrderListener extends GpsInfoFinishedListener {

	private final TimetableMainFragment host;

	public OrderListener(TimetableMainFragment host) {
		this.host = host;
	}

	@Override
	protected Context context() {
		return host.getSafeContext();
	}
}
