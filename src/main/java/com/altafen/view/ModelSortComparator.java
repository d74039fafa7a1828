/*
 * Sorts ascending on DepartTimeComparator's date-plus-time key, so a trip with no date (key
 * "3000…") sorts last.
 */
package com.altafen.view;

import com.altafen.model.BaseTimeTableModel;

import java.util.Comparator;

/**
 * Active trips, soonest departure first.
 */
public class ModelSortComparator implements Comparator<BaseTimeTableModel> {

	public ModelSortComparator(TimetableMainFragment host) {
	}

	@Override
	public int compare(BaseTimeTableModel a, BaseTimeTableModel b) {
		return DepartTimeComparator.key(a).compareTo(DepartTimeComparator.key(b));
	}
}
