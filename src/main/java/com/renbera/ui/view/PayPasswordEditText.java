/*
 * Draws an EditText as six bordered boxes and shows one dark dot per typed character in place of
 * the text. The constructor limits input to at most six number characters and hides the cursor and
 * the long-press menu. onMeasure makes each box square unless the height is fixed, and onDraw
 * paints the frame, dividers and dots from length() alone, without calling super, so the typed
 * text itself is not drawn.
 */
package com.renbera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit pay password field drawn as six boxes, with a dot in each box that holds a digit.
 * It takes digits only and at most six of them.
 */
public class PayPasswordEditText extends EditText {
    private static final int LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PayPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at six characters, matching the box count.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square boxes unless the layout fixes the height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int w = getMeasuredWidth();
            int boxes = w - getPaddingLeft() - getPaddingRight();
            setMeasuredDimension(w, boxes / LENGTH + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scroll offsets are added because the text view's canvas is translated by its scroll
        // position.
        float left = getPaddingLeft() + getScrollX();
        float top = getPaddingTop() + getScrollY();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / LENGTH;
        // The stroke is one dp but at least 1 px; insetting the rect by half the stroke keeps the
        // border inside the view.
        float stroke = Math.max(1f, getResources().getDisplayMetrics().density);

        rect.set(left + stroke / 2, top + stroke / 2, left + width - stroke / 2, top + height - stroke / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, stroke * 3, stroke * 3, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        canvas.drawRoundRect(rect, stroke * 3, stroke * 3, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(left + cell * i, top, left + cell * i, top + height, paint);
        }

        // The min keeps dots from going past the sixth box.
        int filled = Math.min(LENGTH, length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // The dot radius is an eighth of the smaller of box width and height; for example, 46 px
        // boxes give 5.75 px.
        float r = Math.min(cell, height) / 8f;
        for (int i = 0; i < filled; i++) {
            canvas.drawCircle(left + cell * (i + 0.5f), top + height / 2f, r, paint);
        }
    }
}
