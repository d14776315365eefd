package com.renbera.ui.view.com.renbera.ui.view.keyboard;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * The number pad as placed in a screen's layout (R.id.keyview): hidden until shown, then it
 * slides up from the bottom and tells its show listener.
 */
public class KeyboardView extends KeyboardPanel {
    private OnShowListener showListener;

    public KeyboardView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
            TranslateAnimation slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            slide.setDuration(200);
            startAnimation(slide);
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public void hide() {
        if (isShowing()) {
            clearAnimation();
            setVisibility(View.GONE);
        }
    }
}
