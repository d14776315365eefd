package com.weltazo.app.capture.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtil {

	/**
	 * @return whether external storage (the SD card) is mounted and writable.
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
