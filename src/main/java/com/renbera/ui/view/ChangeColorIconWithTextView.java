package com.renbera.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A tab indicator: an icon over a title. setIconAlpha crossfades both from their plain look to
 * the highlight color (0 plain, 1 fully highlighted), so two tabs can follow a swipe. A message
 * count above 0 puts a red badge with the count on the icon. Set from XML with android:drawableTop
 * (icon), android:text, android:textSize and android:textColor (highlight color).
 */
public class ChangeColorIconWithTextView extends View {
    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.text, android.R.attr.drawableTop };

    private static final int PLAIN_COLOR = Color.rgb(0x88, 0x88, 0x88);
    private static final int BADGE_COLOR = Color.rgb(0xff, 0x3b, 0x30);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect iconRect = new Rect();
    private final Rect textBounds = new Rect();
    private Drawable icon;
    private Drawable tintedIcon;
    private String text = "";
    private int color = Color.rgb(0x35, 0x9d, 0xf5);
    private float iconAlpha;
    private int msgCount;

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textSize = a.getDimension(0, textSize);
            color = a.getColor(1, color);
            CharSequence t = a.getText(2);
            if (t != null) {
                text = t.toString();
            }
            setIcon(a.getDrawable(3));
            a.recycle();
        }
        paint.setTextSize(textSize);
        setClickable(true);
    }

    private void setIcon(Drawable d) {
        icon = d;
        tintedIcon = null;
        if (d != null && d.getConstantState() != null) {
            tintedIcon = d.getConstantState().newDrawable(getResources()).mutate();
            tintedIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** 0 shows the plain icon and title, 1 the highlighted ones. */
    public void setIconAlpha(float alpha) {
        iconAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public void setMsgCount(int count) {
        msgCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int iconSize = (int) (paint.getTextSize() * 2);
        int w = Math.max(iconSize, textBounds.width()) + getPaddingLeft() + getPaddingRight();
        int h = iconSize + (int) (paint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = paint.getTextSize() * 1.4f;
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = (int) (getHeight() - getPaddingTop() - getPaddingBottom() - textHeight);
        int size = Math.max(0, Math.min(availW, availH));
        int left = getPaddingLeft() + (availW - size) / 2;
        int top = getPaddingTop() + Math.max(0, (availH - size) / 2);
        iconRect.set(left, top, left + size, top + size);

        int alpha = (int) (255 * iconAlpha);
        if (icon != null) {
            icon.setBounds(iconRect);
            icon.setAlpha(255 - alpha);
            icon.draw(canvas);
            if (tintedIcon != null) {
                tintedIcon.setBounds(iconRect);
                tintedIcon.setAlpha(alpha);
                tintedIcon.draw(canvas);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = iconRect.bottom + textHeight - paint.descent();
        float cx = getPaddingLeft() + availW / 2f;
        paint.setColor(PLAIN_COLOR);
        paint.setAlpha(255 - alpha);
        canvas.drawText(text, cx, baseline, paint);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawText(text, cx, baseline, paint);
        paint.setAlpha(255);

        if (msgCount > 0) {
            float r = paint.getTextSize() * 0.6f;
            float bx = iconRect.right;
            float by = iconRect.top + r / 2f;
            paint.setColor(BADGE_COLOR);
            canvas.drawCircle(bx, by, r, paint);
            paint.setColor(Color.WHITE);
            float old = paint.getTextSize();
            paint.setTextSize(r * 1.3f);
            String count = msgCount > 99 ? "99+" : String.valueOf(msgCount);
            canvas.drawText(count, bx, by - (paint.ascent() + paint.descent()) / 2f, paint);
            paint.setTextSize(old);
        }
    }
}
