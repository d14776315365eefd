package com.renbera.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Crops a head picture: a square frame in the middle of the view, with a circle guide inside.
 */
public class HeadClipImageView extends ClipImageView {
    private static final float MARGIN_FRACTION = 0.1f;

    public HeadClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void computeFrame(int width, int height, RectF out) {
        float side = Math.min(width, height) * (1f - 2 * MARGIN_FRACTION);
        out.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);
    }

    @Override
    protected void drawFrame(Canvas canvas, RectF frame, Paint paint) {
        canvas.drawRect(frame, paint);
        canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2f, paint);
    }
}
