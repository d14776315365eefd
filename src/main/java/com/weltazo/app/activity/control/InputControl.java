package com.weltazo.app.activity.control;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Keeps a money amount field in a valid form while it is typed (called from onTextChanged): no
 * leading zeros ("05" becomes "5"), a leading point gets a zero (".5" becomes "0.5"), one point
 * at most and no more than two decimals ("1.234" becomes "1.23"). The text is only set when it
 * changes, so the watcher that calls this is not called again without end.
 */
public class InputControl {

	public static final int MAX_DECIMALS = 2;

	public static void normalize(EditText editText) {
		String text = editText.getText().toString();
		String amount = normalizeAmount(text);
		if (!amount.equals(text)) {
			editText.setText(amount);
			editText.setSelection(amount.length());
		}
	}

	static String normalizeAmount(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		StringBuilder integer = new StringBuilder();
		StringBuilder decimals = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '.') {
				if (decimals == null) {
					decimals = new StringBuilder();
				}
			} else if (c >= '0' && c <= '9') {
				if (decimals == null) {
					integer.append(c);
				} else if (decimals.length() < MAX_DECIMALS) {
					decimals.append(c);
				}
			}
		}
		while (integer.length() > 1 && integer.charAt(0) == '0') {
			integer.deleteCharAt(0);
		}
		if (integer.length() == 0 && decimals != null) {
			integer.append('0');
		}
		return decimals == null ? integer.toString() : integer + "." + decimals;
	}
}
