package com.weltazo.app.activity.control;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap about its centre, e.g. the pull-down loading icon as the header stretches.
 */
public class BitmapRotator {

	/**
	 * @return a new bitmap turned by degree (clockwise, negative turns back); the given bitmap
	 *         when there is nothing to turn.
	 */
	public static Bitmap rotate(int degree, Bitmap bitmap) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
