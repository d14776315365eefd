package com.renbera.ui.view.com.renbera.ui.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weltazo.app.base.AppConfig;

/**
 * Ties edit texts to the screen's own number pad, the KeyboardView with the given id in the
 * activity (a container with that id gets one added). A bound field opens the pad instead of the
 * system keyboard when tapped; the pad types into the field last shown. Type 1 (or number mode)
 * is a pad without the decimal point. When the keyboard setting is off, or the screen has no pad,
 * the system keyboard is used.
 */
public class KeyboardHelper {
    private static final int TYPE_DECIMAL = 0;
    private static final int TYPE_NUMBER = 1;

    private final Activity activity;
    private final int viewId;
    private KeyboardView keyboard;
    private boolean numberMode;
    private EditText boundEdit;
    private EditText target;
    private KeyboardPanel.OnShowListener showListener;

    private final KeyboardPanel.OnKeyListener keyListener = new KeyboardPanel.OnKeyListener() {
        @Override
        public void onText(String text) {
            if (target == null) {
                return;
            }
            Editable editable = target.getText();
            if (".".equals(text) && editable.toString().contains(".")) {
                return;
            }
            int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
            int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
            if (target.getSelectionStart() < 0) {
                start = editable.length();
                end = start;
            }
            editable.replace(start, end, text);
        }

        @Override
        public void onDelete() {
            if (target == null) {
                return;
            }
            Editable editable = target.getText();
            int start = Math.min(target.getSelectionStart(), target.getSelectionEnd());
            int end = Math.max(target.getSelectionStart(), target.getSelectionEnd());
            if (start < 0) {
                start = editable.length();
                end = start;
            }
            if (start != end) {
                editable.delete(start, end);
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        }

        @Override
        public void onClose() {
            hideKeyboard(target);
        }
    };

    public KeyboardHelper(Activity activity, int keyboardViewId) {
        this(activity, keyboardViewId, TYPE_DECIMAL);
    }

    public KeyboardHelper(Activity activity, int keyboardViewId, int type) {
        this.activity = activity;
        this.viewId = keyboardViewId;
        this.numberMode = type == TYPE_NUMBER;
    }

    public void setNumberMode(boolean numberMode) {
        this.numberMode = numberMode;
    }

    public void setOnShowListener(KeyboardPanel.OnShowListener listener) {
        showListener = listener;
    }

    /** The pad of the screen, or null when the screen has none or the setting is off. */
    private KeyboardView keyboard() {
        if (!keyboardEnabled()) {
            return null;
        }
        if (keyboard == null && activity != null) {
            View v = activity.findViewById(viewId);
            if (v instanceof KeyboardView) {
                keyboard = (KeyboardView) v;
            } else if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof KeyboardView) {
                        keyboard = (KeyboardView) group.getChildAt(i);
                    }
                }
                if (keyboard == null) {
                    keyboard = new KeyboardView(activity);
                    group.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        return keyboard;
    }

    private static boolean keyboardEnabled() {
        try {
            return AppConfig.isKeyboardEnabled();
        } catch (RuntimeException e) {
            // no application yet: the default setting
            return true;
        }
    }

    /** A tap on the field opens the pad for it instead of the system keyboard. */
    public void bindEditText(final EditText editText) {
        boundEdit = editText;
        if (keyboard() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    show(editText);
                }
                return false;
            }
        });
    }

    /** The pad also opens when this view gains focus. */
    public void setFocusView(final View view) {
        final View.OnFocusChangeListener previous = view.getOnFocusChangeListener();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (previous != null) {
                    previous.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    show(v);
                }
            }
        });
    }

    /** Opens the pad for the view (an edit text) or, without one, for the bound field. */
    public void show(View view) {
        EditText edit = view instanceof EditText ? (EditText) view : boundEdit;
        KeyboardView pad = keyboard();
        if (pad == null) {
            if (edit != null) {
                edit.requestFocus();
                imm().showSoftInput(edit, 0);
            }
            return;
        }
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        target = edit;
        pad.setNumberMode(numberMode);
        pad.setOnKeyListener(keyListener);
        pad.setOnShowListener(showListener);
        pad.show();
    }

    /** Closes the pad (and the system keyboard of the view, if given). */
    public void hideKeyboard(View view) {
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    private InputMethodManager imm() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
