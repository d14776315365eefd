/*
 * Asks for an ID card number before resetting the gesture password. The views are injected by
 * annotation. The next button is enabled only while the trimmed input is non-empty. A click checks
 * the number with IdCardUtils and, if it passes, calls resetGesturePassword with this activity.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.IdCardUtils;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;

@ActivityLayout(value = R.layout.activity_find_password)
public class GestureForgetActivity extends BaseActivity {

    @ViewInject(value = R.id.idCardNum)
    private TextView idCardInput;

    @ViewInject(value = R.id.next_btn)
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("\u8eab\u4efd\u8bc1\u53f7\u9a8c\u8bc1");
        showBackButton();
        idCardInput.addTextChangedListener(idCardWatcher);
        ActivityNavigator.init(this);
    }

    @ViewClick(value = R.id.next_btn)
    public void check(View v) {
        String idCard = idCardInput.getText().toString();
        // The watcher trims the text but this check does not, so leading or trailing spaces reach
        // IdCardUtils exactly as typed.
        if (TextUtils.isEmpty(idCard) || !IdCardUtils.isValidIdCard(idCard)) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7");
            return;
        }
        // Runs only after the number passes both the empty check and the format check.
        resetGesturePassword(getActivity());
    }

    private TextWatcher idCardWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's current text rather than the changed sequence passed in; both hold
            // the same content here.
            String idCard = idCardInput.getText().toString().trim();
            if (TextUtils.isEmpty(idCard)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean isGestureLockEnabled() {
        return false;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }
}
