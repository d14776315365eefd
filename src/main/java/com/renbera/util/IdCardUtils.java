package com.renbera.util;

import java.util.Calendar;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check character, a
 * digit or X) or the old 15-digit form. Both need a real birth date; the 18-character form also
 * needs the right check character.
 */
public class IdCardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/**
	 * Check character for each value of (weighted sum mod 11).
	 */
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean isValidIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String number = idCard.trim().toUpperCase();
		if (number.matches("[1-9]\\d{16}[0-9X]")) {
			return isBirthDate(number.substring(6, 14)) && number.charAt(17) == checkCode(number);
		}
		if (number.matches("[1-9]\\d{14}")) {
			// The old form writes the year with two digits, all in the 1900s.
			return isBirthDate("19" + number.substring(6, 12));
		}
		return false;
	}

	private static char checkCode(String number) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}

	/**
	 * @param yyyyMMdd eight digits
	 * @return whether it is a calendar date from 1900 up to today
	 */
	private static boolean isBirthDate(String yyyyMMdd) {
		int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
		int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
		int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return !calendar.after(Calendar.getInstance());
	}
}
