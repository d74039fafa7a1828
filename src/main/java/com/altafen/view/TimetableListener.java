package com.altafen.view;

/**
 * TimetableHistoryActivityV2's listener field; the screen gives it nothing to do.
 */
public class TimetableListener {

	public TimetableListener(TimetableHistoryActivityV2 host) {
	}
}
