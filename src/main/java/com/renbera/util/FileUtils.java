package com.renbera.util;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * File checks for the photo pickers. Images are the types the pickers query: jpg, jpeg and png.
 */
public class FileUtils {

	private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};

	/**
	 * @return whether the external storage is mounted for reading and writing.
	 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return whether the path names an image by its extension (case ignored).
	 */
	public static boolean isImageFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.US);
		for (String extension : IMAGE_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like isImageFile, and the file must also still exist: the media store can list files that
	 * were deleted since.
	 */
	public static boolean isImage(String path) {
		return isImageFile(path) && new File(path).isFile();
	}
}
