package com.altafen.view;

import com.altafen.model.BaseTimeTableModel;

import java.util.Comparator;

/**
 * Newest departure first: by depart date, then time (no date sorts first, no time counts as 00:00).
 */
public class DepartTimeComparator implements Comparator<BaseTimeTableModel> {

	public DepartTimeComparator(TimetableHistoryActivityV2 host) {
	}

	@Override
	public int compare(BaseTimeTableModel a, BaseTimeTableModel b) {
		return key(b).compareTo(key(a));
	}

	static String key(BaseTimeTableModel m) {
		String date = m.getDepartDate() == null || m.getDepartDate().isEmpty() ? "3000" : m.getDepartDate();
		return date + (m.getDepartTime() == null || m.getDepartTime().isEmpty() ? "00:00" : m.getDepartTime());
	}
}
