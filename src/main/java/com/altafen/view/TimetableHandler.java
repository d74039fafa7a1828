/*
 * Handles the history screen's messages on the main thread, since both actions touch its list.
 * Message codes other than DELETE and NOTIFY_TIMELIST_REFRESH are ignored.
 */
package com.altafen.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TimetableHistoryActivityV2's messages: 1 rebuilds the list from the managers, 2 redraws it.
 */
public class TimetableHandler extends Handler {

	private final TimetableHistoryActivityV2 host;

	public TimetableHandler(TimetableHistoryActivityV2 host) {
		// Binding to the main looper means messages sent from any thread are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TimetableHistoryActivityV2.DELETE:
			host.initTrainTimeListData();
			break;
		case TimetableHistoryActivityV2.NOTIFY_TIMELIST_REFRESH:
			host.mTrainTimeListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
