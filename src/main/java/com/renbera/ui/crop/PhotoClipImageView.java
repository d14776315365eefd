/*
 * The frame is the widest 3:2 rectangle that fits the view with margins, centered in it.
 */
package com.renbera.ui.crop;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Crops a photo to a landscape frame (3:2) across the middle of the view.
 */
public class PhotoClipImageView extends ClipImageView {
    private static final float MARGIN_FRACTION = 0.05f;
    private static final float ASPECT = 3f / 2f;

    public PhotoClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void computeFrame(int width, int height, RectF out) {
        float w = width * (1f - 2 * MARGIN_FRACTION);
        float h = w / ASPECT;
        // When the height is the limit, the frame shrinks to fit it. In a 1000x400 view, w is 900
        // and h is 600, which is over 360, so h becomes 360 and w becomes 540.
        if (h > height * (1f - 2 * MARGIN_FRACTION)) {
            h = height * (1f - 2 * MARGIN_FRACTION);
            w = h * ASPECT;
        }
        out.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
    }
}
