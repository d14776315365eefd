// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView (not served here).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * A view from a layout that the chart draws at its highlighted point. Subclasses fill it in
 * refreshContent; the offsets place it relative to the point (by default centered above it).
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the highlighted entry and the index of its data set before each draw. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    public int getXOffset() {
        return -getWidth() / 2;
    }

    public int getYOffset() {
        return -getHeight();
    }

    /** Draws the marker with its offsets applied at the given point of the chart. */
    public void draw(Canvas canvas, float posX, float posY) {
        float x = posX + getXOffset();
        float y = posY + getYOffset();
        canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restore();
    }
}
