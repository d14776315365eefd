/*
 * Draws a focus frame: a white 4-pixel outline along the view's four edges plus a 10-pixel tick
 * pointing inward from the middle of each side. Apart from the paint it keeps no state, so the
 * frame always fills whatever bounds the layout gives it.
 */
package com.weltazo.app.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CaptureFocuseView extends View {
	private Paint paint;

	private static final int TICK_LENGTH = 10;

	public CaptureFocuseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public CaptureFocuseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CaptureFocuseView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int xCenter = this.getWidth() / 2;
		int yCenter = this.getHeight() / 2;
		int width = this.getWidth();
		int height = this.getHeight();
		canvas.drawLine(0, 0, width, 0, paint);
		canvas.drawLine(width, 0, width, height, paint);
		canvas.drawLine(width, height, 0, height, paint);
		canvas.drawLine(0, height, 0, 0, paint);

		// Ticks start at the edge midpoints; on a 200x100 view they run (100,0) to (100,10),
		// (100,100) to (100,90), (0,50) to (10,50) and (200,50) to (190,50).
		canvas.drawLine(xCenter, 0, xCenter, TICK_LENGTH, paint);
		canvas.drawLine(xCenter, height, xCenter, height - TICK_LENGTH, paint);
		canvas.drawLine(0, yCenter, TICK_LENGTH, yCenter, paint);
		canvas.drawLine(width, yCenter, width - TICK_LENGTH, yCenter, paint);
	}

}
