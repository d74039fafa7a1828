/*
 * Bound to the main looper, so its messages may touch the fragment's list and adapter.
 */
package com.altafen.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altafen.model.TrainTimeModel;

/**
 * TimetableMainFragment's messages: 2 ends a train's highlight, 4 is the minute tick.
 */
public class MainHandler extends Handler {

	private final TimetableMainFragment host;

	public MainHandler(TimetableMainFragment host) {
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			((TrainTimeModel) msg.obj).setHightLight(false);
			host.timeAdapter.notifyDataSetChanged();
			break;
		case 4:
			// An arg1 of 1 passes true; any other value passes false.
			host.refreshTimetable(msg.arg1 == 1);
			break;
		default:
			break;
		}
	}
}
