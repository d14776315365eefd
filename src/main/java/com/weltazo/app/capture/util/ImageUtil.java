package com.weltazo.app.capture.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap steps of the photo capture: decode, turn and scale, save.
 */
public class ImageUtil {

	/**
	 * @return the decoded picture, or null when it cannot be decoded or memory runs out, so the
	 *         caller can retry with a larger inSampleSize.
	 */
	public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Turns the bitmap by rotation degrees and scales it down so that its longer side is at most
	 * maxSize. With recycle the source is recycled when a new bitmap was made.
	 */
	public static Bitmap rotateAndScale(Bitmap source, int rotation, int maxSize, boolean recycle) {
		int width = source.getWidth();
		int height = source.getHeight();
		Matrix matrix = new Matrix();
		int longer = Math.max(width, height);
		if (maxSize > 0 && longer > maxSize) {
			float scale = maxSize / (float) longer;
			matrix.postScale(scale, scale);
		}
		if (rotation % 360 != 0) {
			matrix.postRotate(rotation);
		}
		if (matrix.isIdentity()) {
			return source;
		}
		Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		if (recycle && result != source) {
			source.recycle();
		}
		return result;
	}

	/**
	 * Writes the bitmap to file, making its folder when needed.
	 *
	 * @return whether the file was written
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean written = bitmap.compress(format, quality, out);
			out.flush();
			return written;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
