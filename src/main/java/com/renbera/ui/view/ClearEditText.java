package com.renbera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button drawn at its right end while it has text (with editInput, only
 * while it is being edited, i.e. has focus); a tap on the button empties the field. With
 * noSelectionIfFocus, gaining focus puts the cursor after the text with nothing selected. With
 * isMobileInput the field takes a mobile number (digits, at
 * most 11); with spaceFormat the digits are shown in groups 3-4-4 ("138 1234 5678"), so readers
 * strip the spaces. The focus and text listeners hear what the field sees.
 */
public class ClearEditText extends EditText {

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private static final int MOBILE_LENGTH = 11;

    /** The field takes a mobile number. Set before the user types. */
    public boolean isMobileInput;
    /** The number is shown with spaces after the 3rd and 7th digit. */
    public boolean spaceFormat;
    /** The clear button shows only while the field has focus. */
    public boolean editInput;
    /** Gaining focus selects nothing and puts the cursor at the end. */
    public boolean noSelectionIfFocus;

    private FocusChangeListener focusChangeListener;
    private TextChangedListener textChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean formatting;
    private boolean mobileSetUp;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    applyMobileFormat(s);
                }
            }
        });
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setTextChangedListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    private void setUpMobileInput() {
        if (isMobileInput && !mobileSetUp) {
            mobileSetUp = true;
            setInputType(InputType.TYPE_CLASS_PHONE);
            // The filter counts the spaces of the formatted form as well.
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(spaceFormat ? MOBILE_LENGTH + 2 : MOBILE_LENGTH) });
        }
    }

    private void applyMobileFormat(Editable s) {
        if (!isMobileInput && !spaceFormat) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digits.append(ch);
            }
        }
        if (isMobileInput && digits.length() > MOBILE_LENGTH) {
            digits.setLength(MOBILE_LENGTH);
        }
        String wanted = spaceFormat ? grouped(digits) : digits.toString();
        if (!wanted.contentEquals(s)) {
            // Keeps the cursor behind the same number of digits.
            int digitsBeforeCursor = 0;
            int cursor = Math.min(getSelectionEnd(), s.length());
            for (int i = 0; i < cursor; i++) {
                char ch = s.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    digitsBeforeCursor++;
                }
            }
            formatting = true;
            s.replace(0, s.length(), wanted);
            formatting = false;
            int pos = 0;
            int seen = 0;
            while (pos < wanted.length() && seen < digitsBeforeCursor) {
                if (wanted.charAt(pos) != ' ') {
                    seen++;
                }
                pos++;
            }
            setSelection(Math.min(pos, length()));
        }
    }

    private static String grouped(CharSequence digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpMobileInput();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setUpMobileInput();
        if (focused && noSelectionIfFocus) {
            setSelection(length());
        }
        invalidate();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, focused);
        }
    }

    private float buttonSize() {
        return getTextSize() * 1.1f;
    }

    private boolean isClearShown() {
        return (!editInput || isFocused()) && isEnabled() && length() > 0;
    }

    @Override
    public int getCompoundPaddingRight() {
        return super.getCompoundPaddingRight() + (int) (buttonSize() * 1.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isClearShown()) {
            return;
        }
        float size = buttonSize();
        float cx = getScrollX() + getWidth() - super.getCompoundPaddingRight() - size * 0.7f;
        float cy = getScrollY() + getHeight() / 2f;
        float r = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xbb, 0xbb, 0xbb));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(r / 5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float d = r * 0.4f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearShown()) {
            float left = getWidth() - super.getCompoundPaddingRight() - buttonSize() * 1.4f;
            if (event.getX() >= left && event.getX() <= getWidth()) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
