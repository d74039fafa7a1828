package com.altafen.utility;

import java.util.Calendar;

public class DateUtils {

	public static int getCurrent(int calendarField) {
		return Calendar.getInstance().get(calendarField);
	}
}
