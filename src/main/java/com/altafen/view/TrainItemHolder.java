/*
 * Groups the views of one train row. The fields are package-private, so code in this package, such
 * as the host screen, can set and read them.
 */
package com.altafen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a train row of TimetableHistoryActivityV2.
 */
public class TrainItemHolder {

	TextView trainNo, departName, departTime, refreshView, arriveName, arriveTime, departDate;
	ImageView pushFlagIcon;
	TextView pushMessageTip, pushFlagIconSmall;
	ProgressBar refreshProgress;
	View bottomLeftLayout, bottomRightLayout;
	LinearLayout cardInfoLayout;
	TextView cardNumText;
	LinearLayout timeDateTextLayout;
	ImageView greenIcon;
	TextView distanceTip;

	public TrainItemHolder(TimetableHistoryActivityV2 host) {
	}
}
