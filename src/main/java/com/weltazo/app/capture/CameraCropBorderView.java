/*
 * Draws a camera scanning overlay: a white stroked crop rectangle centred on the screen, with a
 * translucent dark mask over everything outside it. The rectangle is worked out from the screen
 * size on the first onDraw and reused after that. Its size is also published through the static
 * cropWidth and cropHeight fields, which all instances share.
 */
package com.weltazo.app.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renbera.ui.util.ActivityNavigator;

/**
 * Camera扫描框
 */
public class CameraCropBorderView extends View {

	/**
	 * 裁剪框边框颜色，默认：白色
	 */
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * 裁剪框外部遮罩颜色，默认：半透明黑色。
	 */
	private int maskColor = Color.parseColor("#44000000");
	/**
	 * 边框厚度 即 线的宽度 。默认：1dp
	 */
	private int borderWidth = 1;
	/**
	 * Stays all zeros until the first onDraw, so getRect called earlier returns an empty
	 * rectangle.
	 */
	private Rect cropRect = new Rect();
	private boolean needsLayout = true;

	/**
	 * Static, so other classes can read the last computed size, and any instance that lays out
	 * overwrites it.
	 */
	public static int cropWidth;

	public static int cropHeight;

	private Paint borderPaint;
	private Paint maskPaint;

	public CameraCropBorderView(Context context) {
		this(context, null);
	}

	public CameraCropBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraCropBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The field initializer has already set 1, which is converted here from dp to pixels and
		// truncated; at density 2.0 it becomes 2.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(maskColor);
		maskPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Returns the same Rect object the view draws with, not a copy.
	 */
	public Rect getRect() {
		return this.cropRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Computed only once, so a later size or orientation change does not recompute the
		// rectangle.
		if (needsLayout) {
			int width = ActivityNavigator.getScreenWidth();
			int height = ActivityNavigator.getScreenHeight();
			// 取屏幕宽高中的较小值为基准，放大1.2倍作为裁剪框宽度，高度为宽度的2/3
			cropWidth = (width < height) ? width : height;
			cropWidth = (int) (cropWidth * 1.2);
			cropHeight = cropWidth * 2 / 3;
			// For a 1080x1920 portrait screen, 1080 * 1.2 = 1296 wide and 864 high, giving left
			// -108 and top 528, so the box reaches past the side edges.
			int cropLeft = (width - cropWidth) / 2;
			int cropTop = (height - cropHeight) / 2;
			int cropRight = cropLeft + cropWidth;
			int cropBottom = cropTop + cropHeight;
			cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
			needsLayout = false;
		}
		canvas.drawRect(cropRect, borderPaint);

		// Four mask bands: full-width strips above and below the box, then left and right strips
		// limited to the box's height, so the bands never overlap.
		canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
	}
}
