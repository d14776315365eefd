package com.renbera.util;

import java.util.Date;

/**
 * The time of day, shown next to a date that MoneyFormat.formatDate gives.
 */
public class TimeFormat {

	/**
	 * @return hour and minute, e.g. "14:05"; "" for null.
	 */
	public static String formatTime(Date date) {
		return MoneyFormat.formatWith("HH:mm", date);
	}
}
