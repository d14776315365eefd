/*
 * Shows a vertical list of strings as a wheel centred on a float position measured in items. Touch
 * moves turn drag distance into position; lifting the finger picks a target from the position and
 * fling velocity, and settleTo animates to it. Only a settle animation that runs to its end calls
 * select, which fixes selectedIndex and tells the listener. setItems and setSeletion change
 * position and index directly, without the listener. onDraw fades and greys each item by its
 * distance from the middle.
 */
package com.renbera.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The selected item sits in the middle with `offset` items shown
 * above and below it; dragging or flinging turns the wheel, which settles on one item and tells
 * the listener its index in the list and its text.
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<String>();
    /**
     * The number of items shown above and below the middle one; it sets both the measured height
     * and the fade range in onDraw.
     */
    private int offset = 1;
    private int selectedIndex;
    /** Scroll position in items: 0 shows item 0 in the middle. */
    private float position;
    /**
     * The row height in pixels, 2.2 times the text size.
     */
    private float itemHeight;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled density makes the 18 sp text follow the user's font scale.
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2.2f;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        requestLayout();
    }

    public void setItems(List<String> list) {
        // Cancelling any settle stops its end from selecting an index in the new list.
        if (settle != null) {
            settle.cancel();
        }
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = 0;
        position = 0;
        invalidate();
    }

    public void setSeletion(int index) {
        if (items.isEmpty()) {
            return;
        }
        // An out-of-range index is clamped; for example, 7 in a five-item list selects 4.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        position = selectedIndex;
        invalidate();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 1, three rows show, so the height is 3 × itemHeight plus padding; the layout
        // may still override it.
        int h = (int) (itemHeight * (offset * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        paint.setStrokeWidth(1f);
        paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so each string is centred vertically on its row.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Items are visited from one beyond the visible range on each side; for example, position
        // 4.3 with offset 1 visits 2 through 7, clamped to the list.
        int first = (int) Math.floor(position) - offset - 1;
        int last = (int) Math.ceil(position) + offset + 1;
        for (int i = Math.max(0, first); i <= Math.min(items.size() - 1, last); i++) {
            float dy = (i - position) * itemHeight;
            // distance is 0 at the middle and reaches 1 at offset + 1 rows away; items that far or
            // farther are skipped.
            float distance = Math.abs(dy) / (itemHeight * (offset + 1));
            if (distance >= 1f) {
                continue;
            }
            boolean middle = Math.abs(i - position) < 0.5f;
            paint.setColor(middle ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Alpha is set after setColor, because setColor also replaces alpha. Alpha falls from
            // 255 in the middle to about 30% at the edge; distance 0.5 gives 165.
            paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(items.get(i), cx, centerY + dy + baselineShift, paint);
        }
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are left unconsumed.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up by one row height adds 1 to position, moving to the next item.
                position += (lastY - event.getY()) / itemHeight;
                // Lets the wheel overshoot by up to half a row past either end.
                position = Math.max(-0.5f, Math.min(items.size() - 0.5f, position));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries the wheel on for about a fifth of a second's travel.
                float target = Math.round(position - velocity * 0.2f / itemHeight);
                settleTo((int) Math.max(0, Math.min(items.size() - 1, target)));
                return true;
            default:
                return false;
        }
    }

    private void settleTo(final int index) {
        settle = ValueAnimator.ofFloat(position, index);
        // The duration is 120 ms plus 60 ms per row to travel, capped at 400 ms; two rows give 240
        // ms.
        settle.setDuration(Math.min(400, 120 + (long) (Math.abs(position - index) * 60)));
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd, so this flag keeps a cancelled
            // settle from selecting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    select(index);
                }
            }
        });
        settle.start();
    }

    private void select(int index) {
        // Snaps position exactly onto the index before the listener is told.
        position = index;
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onSelected(index, items.get(index));
        }
    }
}
