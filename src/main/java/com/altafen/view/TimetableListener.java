package com.altafen.view;

import android.view.View;
import android.widget.AdapterView;

import com.altafen.model.TrainTimeModel;

/**
 * TimetableHistoryActivityV2's list clicks: a tapped train row opens its detail; group headers
 * (section other than -1) and the other trips do nothing.
 */
public class TimetableListener implements AdapterView.OnItemClickListener {

	private final TimetableHistoryActivityV2 host;

	public TimetableListener(TimetableHistoryActivityV2 host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof TrainTimeModel && ((TrainTimeModel) item).getSection() == -1) {
			host.gotoTrainDetail((TrainTimeModel) item);
		}
	}
}
