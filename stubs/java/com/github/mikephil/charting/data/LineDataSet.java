// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries with the drawing options the callers set, under the names they call.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;

    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private float valueTextSize = 9f;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private int fillColor = Color.BLACK;
    private int circleColor = Color.BLACK;
    private int circleHoleColor = Color.WHITE;
    private float circleSize = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** Entry with the given x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /** Line color. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Line width. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Whether values are written beside the points. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Whether each point gets a circle. */
    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /** Size of the value text. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Alpha (0..255) of the area below the line. */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /** Whether the area below the line is filled. */
    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /** Fill color. */
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** Whether the line is drawn as a curve; this chart draws straight lines. */
    public void setDrawCubic(boolean cubic) {
    }

    /** Whether points of this set can be highlighted; LineChart.highlightValue(int, int) highlights any. */
    public void setHighlightEnabled(boolean enabled) {
    }

    /** Color of the highlight marks; this chart marks with the marker view only. */
    public void setHighLightColor(int color) {
    }

    /** Circle color. */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /** Color of the circle's hole. */
    public void setCircleColorHole(int color) {
        this.circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /** Circle radius. */
    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }
}
