/*
 * Fills the detail screen from the shared TrainTimeDataManager. The trip whose guid matches the
 * guid extra supplies the train and stations, and the date comes from the departdate extra.
 */
package com.altafen.view;

import android.os.Bundle;
import android.widget.TextView;

import com.altafen.core.ActivityWrapper;
import com.altafen.model.TrainTimeModel;
import com.altafen.service.TrainTimeDataManager;

/**
 * One followed train trip (extras "ua", "guid", "departdate"): train, stations and times.
 */
public class TrainDetailActivity extends ActivityWrapper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_detail);
		String guid = getIntent().getStringExtra("guid");
		TrainTimeDataManager manager = TrainTimeDataManager.getInstance();
		manager.init(this);
		// Every trip is checked. If several match, the last one's values stay; if none match, the
		// views keep their layout text.
		for (TrainTimeModel trip : manager.getTrainTimeList()) {
			if (trip.getGuid().equals(guid)) {
				((TextView) findViewById(R.id.detail_train_no)).setText(trip.getTrainNo());
				((TextView) findViewById(R.id.detail_date)).setText(getIntent().getStringExtra("departdate"));
				((TextView) findViewById(R.id.detail_depart)).setText(trip.getDepartName() + "  " + trip.getDepartTime());
				((TextView) findViewById(R.id.detail_arrive)).setText(trip.getArriveName() + "  " + trip.getArriveTime());
			}
		}
	}
}
