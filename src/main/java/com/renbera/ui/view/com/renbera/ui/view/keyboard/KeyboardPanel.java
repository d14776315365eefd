/*
 * Draws a number pad on a canvas and turns touches into key events. keyAt maps a point to the bar,
 * a key index 0..11 or -1. onTouchEvent remembers the key under the finger on down and calls press
 * only when the finger lifts on that same key; press then passes the key to the listener. onDraw
 * builds the same grid from barHeight and keyHeight, so what is drawn matches what is hit.
 * numberMode is read by keyAt, press and onDraw to blank and disable index 9.
 */
package com.renbera.ui.view.com.renbera.ui.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A number pad: a bar with a close mark on top, then 1-9 in three rows and a last row of the
 * decimal point (left empty in number mode), 0 and delete. Key presses go to the key listener.
 */
public class KeyboardPanel extends View {

    /** Told when the keyboard comes into view. */
    public interface OnShowListener {
        void onShow();
    }

    /** Receives the keys pressed. */
    public interface OnKeyListener {
        /** A digit or the decimal point. */
        void onText(String text);

        void onDelete();

        /** The close bar was tapped. */
        void onClose();
    }

    /**
     * The order matches row * 3 + col, so index 9 is ".", 10 is "0" and 11 is delete. press
     * handles delete by its index, not by this text.
     */
    private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "DEL" };
    /**
     * Kept apart from -1 (no key) and from the key indexes 0..11.
     */
    static final int KEY_CLOSE = -2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean numberMode;
    private OnKeyListener keyListener;
    /**
     * -1 means nothing is held. onDraw shades the key whose index equals this.
     */
    private int pressedKey = -1;

    public KeyboardPanel(Context context) {
        super(context);
        setClickable(true);
    }

    /** In number mode the pad has no decimal point. */
    public void setNumberMode(boolean numberMode) {
        this.numberMode = numberMode;
        invalidate();
    }

    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float barHeight() {
        return 32 * density();
    }

    private float keyHeight() {
        // The four rows share the height below the bar. For example, at density 1 a height of 248
        // gives (248 - 32) / 4 = 54 per row.
        return (getHeight() - barHeight()) / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 32dp bar plus four 54dp rows. At density 2 that is 64 + 432 = 496 px, which
        // resolveSize may shrink to fit the parent.
        int h = (int) (barHeight() + 4 * 54 * density());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    /** The key under the point: 0..11 in KEYS order, KEY_CLOSE for the bar, -1 for none. */
    int keyAt(float x, float y) {
        // A finger lifted outside the view maps to no key, so nothing fires.
        if (y < 0 || y > getHeight() || x < 0 || x > getWidth()) {
            return -1;
        }
        if (y < barHeight()) {
            return KEY_CLOSE;
        }
        // Both clamps keep the edge values in range: y equal to the height would give row 4, and x
        // equal to the width would give column 3.
        int row = Math.min(3, (int) ((y - barHeight()) / keyHeight()));
        int col = Math.min(2, (int) (x / (getWidth() / 3f)));
        int key = row * 3 + col;
        // In number mode the empty decimal slot behaves as no key.
        if (key == 9 && numberMode) {
            return -1;
        }
        return key;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int key = keyAt(event.getX(), event.getY());
                // The up must land on the key from the down, so sliding onto another key cancels
                // the tap.
                if (key == pressedKey && key != -1) {
                    press(key);
                }
                pressedKey = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                invalidate();
                return true;
            default:
                // Returning true for every action, including move, keeps this view receiving the
                // rest of the gesture.
                return true;
        }
    }

    /** Acts as if the key was tapped. */
    void press(int key) {
        if (keyListener == null) {
            return;
        }
        if (key == KEY_CLOSE) {
            keyListener.onClose();
        } else if (key == 11) {
            keyListener.onDelete();
        } else if (key >= 0 && key < KEYS.length && !(key == 9 && numberMode)) {
            keyListener.onText(KEYS[key]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float keyW = w / 3f;
        float keyH = keyHeight();
        float bar = barHeight();
        float d = density();

        // This grey shows through the one-dp gap left around each key.
        canvas.drawColor(Color.rgb(0xd1, 0xd5, 0xdb));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xf4, 0xf4, 0xf4));
        canvas.drawRect(0, 0, w, bar, paint);
        // close mark: a downward chevron
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * d);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0x66, 0x66, 0x66));
        float cx = w / 2f;
        float cy = bar / 2f;
        canvas.drawLine(cx - 8 * d, cy - 3 * d, cx, cy + 4 * d, paint);
        canvas.drawLine(cx, cy + 4 * d, cx + 8 * d, cy - 3 * d, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(keyH * 0.4f);
        float gap = d;
        for (int i = 0; i < KEYS.length; i++) {
            int row = i / 3;
            int col = i % 3;
            rect.set(col * keyW + gap, bar + row * keyH + gap, (col + 1) * keyW - gap, bar + (row + 1) * keyH - gap);
            boolean special = i == 9 || i == 11;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == pressedKey ? Color.rgb(0xbb, 0xbb, 0xbb)
                    : special ? Color.rgb(0xe4, 0xe6, 0xea) : Color.WHITE);
            canvas.drawRect(rect, paint);
            // The empty slot still gets its key background but no label.
            if (i == 9 && numberMode) {
                continue;
            }
            paint.setColor(Color.rgb(0x22, 0x22, 0x22));
            if (i == 11) {
                drawDeleteMark(canvas, rect, d);
            } else {
                // drawText places text on its baseline, so shifting by half of ascent plus descent
                // centres the glyphs vertically in the key.
                canvas.drawText(KEYS[i], rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2f, paint);
            }
        }
    }

    /**
     * Outlines a backspace shape, a box with a pointed left tip, and draws an X inside it. h is
     * 18% of the key height, and the shape is 3.2h wide.
     */
    private void drawDeleteMark(Canvas canvas, RectF r, float d) {
        float h = r.height() * 0.18f;
        float left = r.centerX() - h * 1.6f;
        float right = r.centerX() + h * 1.6f;
        float top = r.centerY() - h;
        float bottom = r.centerY() + h;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * d);
        canvas.drawLine(left, r.centerY(), left + h, top, paint);
        canvas.drawLine(left + h, top, right, top, paint);
        canvas.drawLine(right, top, right, bottom, paint);
        canvas.drawLine(right, bottom, left + h, bottom, paint);
        canvas.drawLine(left + h, bottom, left, r.centerY(), paint);
        float xc = (left + h + right) / 2f;
        float s = h * 0.45f;
        canvas.drawLine(xc - s, r.centerY() - s, xc + s, r.centerY() + s, paint);
        canvas.drawLine(xc - s, r.centerY() + s, xc + s, r.centerY() - s, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
