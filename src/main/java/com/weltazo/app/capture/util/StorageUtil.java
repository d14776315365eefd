package com.weltazo.app.capture.util;

import com.renbera.util.FileUtils;

/**
 * External storage state.
 */
public class StorageUtil {

	/**
	 * @return whether external storage (the SD card) is mounted and writable.
	 */
	public static boolean hasSdCard() {
		return FileUtils.isSdCardAvailable();
	}
}
