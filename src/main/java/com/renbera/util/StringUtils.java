package com.renbera.util;

/**
 * String helpers for filling form fields and showing bound accounts.
 */
public class StringUtils {

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Masks the name part of an e-mail address for display: up to three leading characters are
	 * kept and the rest become "****", e.g. "abcdef@example.com" gives "abc****@example.com" and
	 * "ab@example.com" gives "a****@example.com". Text without a name before "@" comes back
	 * unchanged; null gives "".
	 */
	public static String formatEmail(String email) {
		if (email == null) {
			return "";
		}
		int at = email.indexOf('@');
		if (at <= 0) {
			return email;
		}
		// At least one character of a longer name is hidden.
		int keep = Math.max(1, Math.min(3, at - 1));
		return email.substring(0, keep) + "****" + email.substring(at);
	}
}
