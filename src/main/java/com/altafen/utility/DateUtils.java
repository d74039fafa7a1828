package com.altafen.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

	public static int getCurrent(int calendarField) {
		return Calendar.getInstance().get(calendarField);
	}

	/**
	 * The date ("yyyy-MM-dd") that lies the given number of days from the given moment.
	 */
	public static String getDiffDate(long baseMillis, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(baseMillis);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
	}

	/**
	 * Days from today to the date ("yyyy-MM-dd"); 0 for an unreadable date.
	 */
	public static int getDaysBetweenTodayAndDate(String date) {
		try {
			long then = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
			long today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getDiffDate(System.currentTimeMillis(), 0)).getTime();
			return (int) Math.round((then - today) / 86400000.0);
		} catch (Exception e) {
			return 0;
		}
	}
}
