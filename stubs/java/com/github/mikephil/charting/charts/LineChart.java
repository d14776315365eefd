// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not served here).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A plain line chart: holds the data, axes and legend it is given and draws each data set as a
 * polyline over the x labels, with the marker view at the highlighted point.
 */
public class LineChart extends View {
    /**
     * A View that scales the LineData into the padded plot area and draws, in order, the
     * background and borders, the y grid and labels, the x grid and labels, each data set as a
     * polyline, the legend, and then the marker. animateX hides entries whose x index is past
     * phaseX times the last index, and setData clears the highlight.
     */
    private LineData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private MarkerView markerView;

    /**
     * Empty by default, so a chart without data draws nothing, unlike MPAndroidChart, whose
     * default no-data text is "No chart data available.". This stub also writes only one of the
     * two texts, where the library writes the description below the main text.
     */
    private String noDataText = "";
    private String noDataTextDescription;
    private String description = "";
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean touchEnabled = true;

    private int highlightXIndex = -1;
    private int highlightDataSetIndex = -1;
    private float phaseX = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Touches get only View's default handling, so tapping does not highlight and there is no
     * dragging or pinch-zoom, unlike the library; a highlight comes only from highlightValue.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public void setData(LineData data) {
        this.data = data;
        highlightXIndex = -1;
        highlightDataSetIndex = -1;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Highlights the entry at xIndex of the data set at dataSetIndex; -1 clears it. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        highlightXIndex = xIndex;
        highlightDataSetIndex = dataSetIndex;
        invalidate();
    }

    /** Draws the lines from left to right over durationMillis with the given easing. */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (data == null || data.getXValCount() == 0) {
            String text = !TextUtils.isEmpty(noDataText) ? noDataText : noDataTextDescription;
            if (!TextUtils.isEmpty(text)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GRAY);
                paint.setTextSize(dp(12));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, w / 2f, h / 2f, paint);
            }
            return;
        }

        float labelSize = dp(xAxis.getTextSize());
        float left = getPaddingLeft() + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? dp(36) : dp(8));
        float right = w - getPaddingRight() - (axisRight.isEnabled() ? dp(36) : dp(8));
        float top = getPaddingTop() + dp(8);
        float bottom = h - getPaddingBottom() - labelSize - dp(6) - dp(20);
        if (right <= left || bottom <= top) {
            return;
        }

        // The y range is the data's exact minimum and maximum, without the 10 percent top and
        // bottom space the library's YAxis adds by default. The right axis here only reserves room
        // and never draws labels.
        float[] range = data.getYRange();
        float yMax = axisLeft.getAxisMaxValue() != null ? axisLeft.getAxisMaxValue() : range[1];
        float yMin = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue() : range[0];
        if (axisLeft.isStartAtZeroEnabled()) {
            yMin = Math.min(0f, yMin);
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        int count = data.getXValCount();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // y grid and labels, six steps
        int steps = 6;
        paint.setTextSize(dp(axisLeft.getTextSize()));
        for (int i = 0; i <= steps; i++) {
            float value = yMin + (yMax - yMin) * i / steps;
            float y = yPos(value, yMin, yMax, top, bottom);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.formatLabel(value), left - dp(4), y + dp(3), paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisLeft.getGridColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }

        // x labels and grid
        List<String> xVals = data.getXVals();
        paint.setTextSize(labelSize);
        // spaceBetweenLabels is taken as a count of labels to skip, so 4 writes every fifth label
        // (0, 5, 10 and so on), whereas the library reads it as a space in characters and works
        // out the skip from the label widths.
        for (int i = 0; i < count; i += xAxis.getSpaceBetweenLabels() + 1) {
            float x = xPos(i, count, left, right);
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(xVals.get(i)), x, bottom + labelSize + dp(2), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getGridColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        float maxX = phaseX * (count - 1);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, maxX, count, yMin, yMax, left, right, top, bottom);
        }

        drawLegend(canvas, h - getPaddingBottom() - dp(6));

        LineDataSet hs = data.getDataSetByIndex(highlightDataSetIndex);
        Entry he = hs != null ? hs.getEntryForXIndex(highlightXIndex) : null;
        if (markerView != null && he != null && he.getXIndex() <= maxX) {
            markerView.refreshContent(he, highlightDataSetIndex);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerView.draw(canvas, xPos(he.getXIndex(), count, left, right),
                    yPos(he.getVal(), yMin, yMax, top, bottom));
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float maxX, int count, float yMin,
            float yMax, float left, float right, float top, float bottom) {
        List<Entry> entries = set.getYVals();
        path.reset();
        float firstX = 0f;
        float lastX = 0f;
        int drawn = 0;
        for (Entry e : entries) {
            if (e.getXIndex() > maxX) {
                break;
            }
            float x = xPos(e.getXIndex(), count, left, right);
            float y = yPos(e.getVal(), yMin, yMax, top, bottom);
            if (drawn == 0) {
                path.moveTo(x, y);
                firstX = x;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            drawn++;
        }
        if (drawn == 0) {
            return;
        }
        if (set.isDrawFilledEnabled() && drawn > 1) {
            Path fill = new Path(path);
            fill.lineTo(lastX, bottom);
            fill.lineTo(firstX, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        if (Color.alpha(set.getColor()) != 0 && drawn > 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        for (Entry e : entries) {
            if (e.getXIndex() > maxX) {
                break;
            }
            float x = xPos(e.getXIndex(), count, left, right);
            float y = yPos(e.getVal(), yMin, yMax, top, bottom);
            if (set.isDrawCirclesEnabled()) {
                float r = dp(set.getCircleSize()) / 2f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, r / 2f, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(e.getVal()), x, y - dp(5), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float baseline) {
        float size = dp(9);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (LineDataSet set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                total += size + dp(4) + paint.measureText(set.getLabel()) + dp(10);
            }
        }
        float x = (getWidth() - total) / 2f;
        for (LineDataSet set : data.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, paint);
            x += size + dp(4);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + dp(10);
        }
        if (!TextUtils.isEmpty(description)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4), baseline, paint);
        }
    }

    private static float xPos(int index, int count, float left, float right) {
        return count <= 1 ? (left + right) / 2f : left + (right - left) * index / (count - 1);
    }

    private static float yPos(float value, float yMin, float yMax, float top, float bottom) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }
}
