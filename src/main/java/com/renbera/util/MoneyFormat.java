package com.renbera.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display formats for amounts and dates. Amounts get thousands separators and two decimals,
 * rounded half up, e.g. 1234567.875 gives "1,234,567.88". A null amount or date gives "".
 */
public class MoneyFormat {

	private static final String AMOUNT_PATTERN = "#,##0.00";

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private static final String SHORT_DATE_PATTERN = "MM-dd";

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(BigDecimal amount) {
		if (amount == null) {
			return "";
		}
		return amountFormat().format(amount);
	}

	/**
	 * For amounts held as plain numbers (int or double fields of the beans).
	 */
	public static String format(double amount) {
		return format(BigDecimal.valueOf(amount));
	}

	public static String formatAmount(BigDecimal amount) {
		return format(amount);
	}

	public static String formatMoney(BigDecimal amount) {
		return format(amount);
	}

	/**
	 * @return the day, e.g. "2016-03-09".
	 */
	public static String formatDate(Date date) {
		return formatWith(DATE_PATTERN, date);
	}

	/**
	 * @return month and day only, e.g. "03-09".
	 */
	public static String formatShortDate(Date date) {
		return formatWith(SHORT_DATE_PATTERN, date);
	}

	/**
	 * @return the day with hour and minute, e.g. "2016-03-09 14:05".
	 */
	public static String formatTime(Date date) {
		return formatWith(TIME_PATTERN, date);
	}

	/**
	 * @return the day with the time to the second, e.g. "2016-03-09 14:05:33".
	 */
	public static String formatDateTime(Date date) {
		return formatWith(DATE_TIME_PATTERN, date);
	}

	// DecimalFormat and SimpleDateFormat are not thread-safe, so each call makes its own.
	private static DecimalFormat amountFormat() {
		DecimalFormat format = new DecimalFormat(AMOUNT_PATTERN, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	static String formatWith(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
