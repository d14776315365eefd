package com.renbera.util;

import java.math.BigDecimal;

public class DecimalUtil {

	/**
	 * @return the value, or zero for null, so amounts a response leaves out can be added up.
	 */
	public static BigDecimal safeValue(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}
}
