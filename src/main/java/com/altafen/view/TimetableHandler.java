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
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			host.initTrainTimeListData();
			break;
		case 2:
			host.mTrainTimeListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
