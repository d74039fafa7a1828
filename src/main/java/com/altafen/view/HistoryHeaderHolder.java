package com.altafen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a group header row of TimetableHistoryActivity.
 */
public class HistoryHeaderHolder {

	ImageView img;
	TextView text;
	View topSpace;

	public HistoryHeaderHolder(TimetableHistoryActivity host) {
	}
}
