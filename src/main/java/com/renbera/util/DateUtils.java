package com.renbera.util;

import java.util.Calendar;

/**
 * Day arithmetic in the device's time zone.
 */
public class DateUtils {

	/**
	 * @return the epoch milliseconds of 00:00:00.000 of the day that holds the given instant.
	 */
	public static long getDayStart(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * A day off is a Saturday or a Sunday; no table of public holidays is kept.
	 */
	public static boolean isHoliday(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}
}
