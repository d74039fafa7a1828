/*
 * Holds one trip row's views; the constructor ignores its argument and sets nothing, so every
 * field is null until package code assigns it.
 */
package com.altafen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a trip row of TimetableHistoryActivity.
 */
public class HistoryItemHolder {

	TextView alarmStatus, begin, end, trainNumber, date, week, beginStation;
	ImageView imageView;
	TextView timeNow, overTickets;
	ProgressBar progress;
	View arrow;
	LinearLayout statusLayout;
	TextView timeRight;
	LinearLayout trainInfoLayout;

	public HistoryItemHolder(TimetableHistoryActivity host) {
	}
}
