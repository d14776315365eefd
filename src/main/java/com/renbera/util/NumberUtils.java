package com.renbera.util;

import java.math.BigDecimal;

/**
 * Number display helpers.
 */
public class NumberUtils {

	/**
	 * Same display as MoneyFormat.formatAmount, e.g. 1234.5 gives "1,234.50".
	 */
	public static String formatAmount(BigDecimal amount) {
		return MoneyFormat.formatAmount(amount);
	}
}
