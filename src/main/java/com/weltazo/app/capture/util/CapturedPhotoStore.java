package com.weltazo.app.capture.util;

import android.content.Context;

import com.weltazo.app.base.AppManager;

import java.io.File;

/**
 * Where CaptureActivity keeps its photos: one file per capture type (1 the front of the id
 * card, 2 its back, 3 the bank card), in the app's external files, or its internal files when
 * there is no external storage. A new capture of a type replaces the old file.
 */
public class CapturedPhotoStore {

	private static final String DIR_NAME = "capture";

	public static File getPhotoFile(int type) {
		Context context = AppManager.getApplication();
		File dir = context.getExternalFilesDir(DIR_NAME);
		if (dir == null) {
			dir = new File(context.getFilesDir(), DIR_NAME);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "photo_" + type + ".jpg");
	}
}
