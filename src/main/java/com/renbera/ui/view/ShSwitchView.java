/*
 * Draws an on/off switch whose knob place and track colour follow a float position from 0 (off) to
 * 1 (on). A click runs toggle, which flips the state, animates position from where it is to the
 * new end over 200 ms, and tells the listener right away. setOn jumps straight to the end position
 * and does not call the listener. Both cancel any running animation first, so a quick second tap
 * reverses the knob from where it is.
 */
package com.renbera.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap flips it and tells the listener;
 * setOn only shows the state.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int COLOR_OFF = Color.rgb(0xe5, 0xe5, 0xe5);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /**
     * The knob's travel from 0 at the left end to 1 at the right; onDraw reads it for both knob
     * place and colour.
     */
    private float position;
    private OnSwitchStateChangeListener listener;
    private ValueAnimator animator;

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        if (animator != null) {
            animator.cancel();
        }
        this.on = on;
        position = on ? 1f : 0f;
        invalidate();
    }

    private void toggle() {
        on = !on;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current position, not the old end, keeps the knob from jumping when a
        // tap interrupts an animation.
        animator = ValueAnimator.ofFloat(position, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The listener hears the new state as the animation starts, not when it ends.
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 by 31 dp; resolveSize gives way to an exact size or a smaller
        // limit from the layout.
        int w = resolveSize((int) (51 * density), widthMeasureSpec);
        int h = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, position));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob sits inside the track by 6% of the height.
        float inset = h * 0.06f;
        float knobRadius = radius - inset;
        // The knob centre moves from one radius inside the left edge to one radius inside the
        // right. With w 100 and h 60, cx goes from left + 30 at 0 to left + 70 at 1.
        float cx = left + radius + (w - 2 * radius) * position;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.rgb(0xd0, 0xd0, 0xd0));
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    /**
     * Mixes each channel linearly and truncates it to an int; t 0.5 puts each channel halfway
     * between the off and on colours. Color.rgb makes the result opaque.
     */
    private static int blend(int from, int to, float t) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
