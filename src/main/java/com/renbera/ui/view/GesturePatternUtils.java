package com.renbera.ui.view;

import android.content.Context;

import com.renbera.util.JsonUtils;
import com.weltazo.app.bean.PageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for the lock pattern and its settings.
 */
public class GesturePatternUtils {

	private static final String TAG = "LockPatternUtils";

	public static final int MAX_ERROR_COUNT = 5;

	public static final long ERROR_TIMEOUT_MS = 30 * 1000;

	public static final int MIN_PATTERN_SIZE = 4;

	public static final int LOCK_THRESHOLD = 4;

	public static final String GESTURE_KEY = "gesture.key";

	public static final String FORGET_KEY = "gesturepwdforget";

	/**
	 * Static and replaced by every constructor call. All instances and static callers therefore
	 * share the storage of the most recently created instance.
	 */
	public static com.weltazo.app.dao.PageContentDao storage;

	public GesturePatternUtils(Context c) {
		storage = new com.weltazo.app.dao.PageContentDao(c);
	}

	/**
	 * @return Whether the lock pattern is enabled.
	 */
	public boolean isPatternSet() {
		// Only checks that an entry exists under GESTURE_KEY; its content is not validated.
		PageContent pageContent = storage.get(GESTURE_KEY);
		return pageContent != null;
	}

	public void resetPatternKey() {
		storage.deleteWhereEq("key", GESTURE_KEY);
	}

	public static List<PatternCell> stringToPattern(String string) {
		List<PatternCell> result = new ArrayList<PatternCell>();

		final byte[] bytes = string.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// Inverse of patternToString for a grid three columns wide: byte 5 gives row 1, column
			// 2.
			result.add(PatternCell.of(b / 3, b % 3));
		}
		return result;
	}

	/**
	 * Serialize a pattern.
	 *
	 * @param pattern
	 *            The pattern.
	 * @return The pattern in string form.
	 */
	public static String patternToString(List<PatternCell> pattern) {
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			PatternCell cell = pattern.get(i);
			// Row-major index in a 3x3 grid: row 2, column 1 gives byte 7. A null pattern yields
			// an empty string.
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		return new String(res);
	}

	/**
	 * Save a lock pattern.
	 *
	 * @param pattern
	 *            The new pattern to save.
	 */
	public void savePattern(List<PatternCell> pattern) {
		storage.put(GESTURE_KEY, JsonUtils.toJson(pattern));
	}

	/**
	 * Check to see if a pattern matches the saved pattern. If no pattern
	 * exists, always returns true.
	 *
	 * @param pattern
	 *            The pattern to check.
	 * @return Whether the pattern matches the stored one.
	 */
	public boolean checkPattern(List<PatternCell> pattern) {
		PageContent pageContent = storage.get(GESTURE_KEY);
		boolean verified = false;
		if (pageContent == null) {
			verified = true;
		} else {
			List<PatternCell> stored = JsonUtils.fromJsonList(pageContent.getValue(), PatternCell.class);
			// Compares the byte encodings, so both the order and the number of cells must match.
			verified = patternToString(pattern).equals(patternToString(stored));
		}
		return verified;
	}

}
