/*
 * The matrix maps the drawable into view coordinates and is the only state the gestures change.
 * fitImage resets it whenever the drawable or the view size changes, using the frame from
 * computeFrame. Each drag or pinch then post-multiplies a translation or scale, and
 * keepFrameCovered moves the image back over the frame. onDraw dims around the frame, and clip()
 * draws the drawable again through the same matrix, shifted so the frame's corner lands at the
 * bitmap's origin.
 */
package com.renbera.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that is moved with one finger and zoomed with two under a fixed crop frame. The image
 * always covers the frame; outside the frame the view is dimmed. clip() gives the part inside the
 * frame. Subclasses say where the frame is.
 */
abstract class ClipImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The scale at which the image just covers the frame; pinching keeps the scale between this
     * and MAX_SCALE times it.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * When the number of fingers changes, their average point jumps, so onTouchEvent resets lastX
     * and lastY to avoid a sudden jump of the image.
     */
    private int lastPointerCount;
    /**
     * Keeps the matrix from being reset again until the drawable or size changes.
     */
    private boolean fitted;

    ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // With minScale 1, scale 2 and a pinch factor of 3, the target is min(4, 6) = 4,
                // so the factor applied becomes 4 / 2 = 2.
                float target = Math.max(minScale, Math.min(MAX_SCALE * minScale, scale * factor));
                factor = target / scale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming out around a focus near an edge can pull an image edge inside the frame;
                // this shifts it back.
                keepFrameCovered();
                return true;
            }
        });
    }

    /** Places the crop frame in a view of the given size. */
    protected abstract void computeFrame(int width, int height, RectF out);

    /** Draws the frame's outline (and any guide inside it). */
    protected void drawFrame(Canvas canvas, RectF frame, Paint paint) {
        canvas.drawRect(frame, paint);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fitImage();
    }

    /** Scales the image to just cover the frame and centers it there. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Nothing is fitted until the view has a size and the drawable has an intrinsic size; the
        // next setImageDrawable or onSizeChanged tries again.
        if (fitted || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        computeFrame(getWidth(), getHeight(), frame);
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides cover the frame. For a 900x600 frame and a 1200x1200
        // image the ratios are 0.75 and 0.5, so the image is drawn 900x900 and overhangs the frame
        // by 150 above and below.
        minScale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - dw * minScale / 2f, frame.centerY() - dh * minScale / 2f);
        setImageMatrix(matrix);
        fitted = true;
    }

    private float currentScale() {
        matrix.getValues(values);
        // Only uniform scales and translations reach the matrix, so the x scale is also the y
        // scale.
        return values[Matrix.MSCALE_X];
    }

    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // Since the scale never drops below minScale, the image is at least as wide as the frame,
        // and at most one of its two sides can fall inside it.
        if (imageRect.left > frame.left) {
            dx = frame.left - imageRect.left;
        } else if (imageRect.right < frame.right) {
            dx = frame.right - imageRect.right;
        }
        if (imageRect.top > frame.top) {
            dy = frame.top - imageRect.top;
        } else if (imageRect.bottom < frame.bottom) {
            dy = frame.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // The average of all pointers, so a two-finger drag moves the image by the movement of
        // their midpoint.
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // During a pinch the scale detector moves the image around the focus, so no drag
                // is applied on top of it.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next gesture then starts with a fresh reference point.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no drawable fitted yet, the frame is still empty, so it is computed here for the
        // overlay.
        if (frame.isEmpty()) {
            computeFrame(getWidth(), getHeight(), frame);
        }
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The outer rectangle runs clockwise and the frame counter-clockwise, so under the path's
        // default winding fill the frame is left undimmed.
        path.addRect(frame, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        // One dp wide, but never under one pixel.
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        paint.setColor(Color.WHITE);
        drawFrame(canvas, frame, paint);
    }

    /** The part of the image inside the frame, at the size it has on screen. */
    public Bitmap clip() {
        if (frame.isEmpty()) {
            computeFrame(getWidth(), getHeight(), frame);
        }
        // The bitmap has the frame's size on screen, not the source image's resolution, and is at
        // least 1x1.
        int w = Math.max(1, Math.round(frame.width()));
        int h = Math.max(1, Math.round(frame.height()));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d != null) {
            Canvas canvas = new Canvas(out);
            // The shift goes before the matrix so the drawable's pixels under the frame land at
            // the bitmap's origin.
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(matrix);
            d.draw(canvas);
        }
        return out;
    }
}
