package com.renbera.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Files for cropped photos: one per crop type, in the app's picture folder.
 */
public class CropFileUtil {

	public static File createCropFile(Context context, int cropType) {
		return new File(BitmapUtil.pictureDir(context), "crop_" + cropType + ".jpg");
	}

	/**
	 * Writes the cropped bitmap to file as JPEG; false when it cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, int cropType) {
		return BitmapUtil.saveBitmap(bitmap, file, cropType);
	}
}
