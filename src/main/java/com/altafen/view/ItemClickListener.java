/*
 * Handles a tap in the timetable list. Each trip model is reported to the host with 1 and false;
 * only a TrainTimeModel then starts a detail request, whose answer goes to the host's
 * orderListener.
 */
package com.altafen.view;

import android.view.View;
import android.widget.AdapterView;

import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.TrainTimeModel;
import com.altafen.task.TrainTimeDetailRequest;

/**
 * A tapped trip of the timetable tab is reported, and a train's detail is asked for.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final TimetableMainFragment host;

	public ItemClickListener(TimetableMainFragment host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not trip models, such as headers, are ignored.
		if (!(item instanceof BaseTimeTableModel)) {
			return;
		}
		BaseTimeTableModel model = (BaseTimeTableModel) item;
		host.reportTrainClick(model.getDepartDate(), model.getNo(), 1, false);
		if (model instanceof TrainTimeModel) {
			TrainTimeDetailRequest request = new TrainTimeDetailRequest(host.getSafeContext(), true);
			request.setOnFinishedListener(host.orderListener);
			request.start((TrainTimeModel) model);
		}
	}
}
