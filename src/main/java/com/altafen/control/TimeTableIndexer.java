package com.altafen.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altafen.view.R;

/**
 * The sections of a list made of consecutive runs: each title is "iconName,label", each count the
 * length of its run.
 */
public class TimeTableIndexer {

	private final String[] titles;
	private final int[] counts;

	public TimeTableIndexer(String[] titles, int[] counts) {
		this.titles = titles;
		this.counts = counts;
	}

	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < counts.length; i++) {
			start += counts[i];
			if (position < start) {
				return i;
			}
		}
		return counts.length - 1;
	}

	/**
	 * Shows the section's icon and label in a timetable_header view.
	 */
	public void bindHeader(View header, int section) {
		String[] parts = titles[section].split(",", 2);
		((TextView) header.findViewById(R.id.timetable_header_text)).setText(parts[1]);
		((ImageView) header.findViewById(R.id.timetable_header_icon)).setImageResource(header.getResources()
				.getIdentifier(parts[0], "drawable", header.getContext().getPackageName()));
	}
}
