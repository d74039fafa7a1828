package com.altafen.view;

/**
 * TimetableMainFragment's refresher field; the tab gives it nothing to do.
 */
public class TimetableRefresher {

	public TimetableRefresher(TimetableMainFragment host) {
	}
}
