package com.renbera.util;

import java.util.regex.Pattern;

/**
 * Format checks for the form fields. A null value never passes.
 */
public class Validator {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	/**
	 * 6 to 16 digits, letters or other printable ASCII characters, no spaces. The login forms
	 * accept the same lengths.
	 */
	private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,16}");

	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isIdCard(String idCard) {
		return IdCardUtils.isValidIdCard(idCard);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
