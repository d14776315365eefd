/*
 * Sends user feedback: a watcher switches the send button's clickability and background depending
 * on whether the field is empty, and send checks for empty or over-100-character text before
 * calling AppServiceFacade.submitFeedback. A true result shows a toast and closes the activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

/**
 * 意见反馈Fragment
 */
@ActivityLayout(value = R.layout.feedback)
public class FeedbackFragment extends BaseFragment {

    @ViewInject(value = R.id.feedback)
    private EditText feedbackInput;
    @ViewInject(value = R.id.sendBtn)
    private Button sendButton;
    /**
     * Re-evaluated on every edit: any text makes the button clickable, and clearing the field
     * disables it again.
     */
    TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                sendButton.setClickable(true);
                sendButton.setBackgroundResource(R.drawable.button);
            } else {
                sendButton.setClickable(false);
                sendButton.setBackgroundResource(R.drawable.button_style_60);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public String getPageTag() {
        return "FeedbackFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("\u610f\u89c1\u53cd\u9988");
        showBackButton();
        // The watcher is attached here, so the button's state before the first edit comes from the
        // layout.
        feedbackInput.addTextChangedListener(feedbackWatcher);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(value = R.id.sendBtn)
    public void send(View v) {
        // Checked in order: empty shows one toast, over 100 characters another. length() counts
        // UTF-16 units, so 101 characters are rejected.
        String content = feedbackInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("\u8bf7\u586b\u5199\u53cd\u9988\u610f\u89c1\u3002");
        } else if (content.length() > 100) {
            showToast("\u610f\u89c1\u53cd\u9988\u5b57\u6570\u8bf7\u9650\u5236\u5728100\u4e2a\u5b57\u4ee5\u5185\u3002");
        } else {
            // 提交意见反馈
            AppServiceFacade.submitFeedback(this, content,
                    new ResponseCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // A false result leaves the screen open with no toast; handleError
                            // returns false for any error.
                            if (result) {
                                showToast("\u53d1\u9001\u6210\u529f\uff0c\u611f\u8c22\u4f60\u5bf9\u4ea7\u54c1\u7684\u652f\u6301\u3002");
                                getActivity().finish();
                            }
                        }

                        @Override
                        public boolean handleError(ApiError error) {
                            return false;
                        }
                    });
        }
    }
}
