package com.altafen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a trip row of TimetableHistoryActivity.
 */
public class aml {

	TextView a, b, c, d, e, f, g;
	ImageView h;
	TextView i, j;
	ProgressBar k;
	View l;
	LinearLayout m;
	TextView n;
	LinearLayout o;

	public aml(TimetableHistoryActivity host) {
	}
}
