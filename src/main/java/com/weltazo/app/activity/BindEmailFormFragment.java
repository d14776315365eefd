/*
 * Binds an email address, prefilled from the cached UserProfile, using a verification code. The
 * send button records that a code was requested, puts itself in a sending state and requests the
 * code. Success starts a countdown on the send container under key "7". onResume resumes that
 * countdown, and onPause cancels the current timer. Submit validates the email and code, calls
 * AppServiceFacade.updateMail, and closes the screen on a true result.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.StringUtils;
import com.renbera.util.Validator;
import com.renbera.api.error.ApiError;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

/**
 * 绑定邮箱
 */
@ActivityLayout(R.layout.bind_email_form)
public class BindEmailFormFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "BindEmailFormFragment";
    }

    @ViewInject(R.id.ll_sendBtn)
    View containerLayout;

    @ViewInject(R.id.sendBtn)
    Button sendBtn;

    @ViewInject(R.id.inputEmail)
    private EditText inputEmail;

    @ViewInject(R.id.captcha)
    private EditText captcha;

    @ViewInject(R.id.submitBtn)
    private Button submitBtn;

    /**
     * Set to true on the first send tap and never reset in this class. onResume passes it to
     * resumeCountdown.
     */
    private boolean isCaptchaRequested = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("绑定邮箱");
        showBackButton();

        fillEmail();

    }

    private void fillEmail() {
        UserProfile userProfile = UserCache.getUserProfile();

        // With no cached profile the field keeps its layout text. A null email is shown as empty
        // text.
        if (userProfile != null)
            inputEmail.setText(StringUtils.nullToEmpty(userProfile.getEmail()));
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(R.id.sendBtn)
    public void captchaBtnOnClick(View v) {
        // 先将标志位置为 true
        isCaptchaRequested = true;
        // The button enters its sending state before the request. handleError puts it back in the
        // resend state if the request fails.
        SmsCodeTimer.setSendingState(sendBtn);
        AppServiceFacade.loadSmsCode(true, this,
                5,
                getNetworkSession(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String ret) {
                        showToast("验证码已发送,请稍候...");

                        ActivityNavigator.hideSoftInput(getActivity());

                        // The same key "7" is passed to resumeCountdown in onResume, so keep the
                        // two in step.
                        SmsCodeTimer.startCountdown(containerLayout, "7");
                    }

                    @Override
                    public boolean handleError(ApiError e) {
                        SmsCodeTimer.setResendState(sendBtn);
                        return false;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复数据
        SmsCodeTimer.resumeCountdown("7", containerLayout, isCaptchaRequested);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling on pause stops the running timer while the screen is hidden. onResume then
        // resumes it by key.
        if (SmsCodeTimer.getCurrentTimer() != null) {
            SmsCodeTimer.getCurrentTimer().cancel();
        }
    }

    @ViewClick(R.id.submitBtn)
    private void submitBtnOnClick(View v) {
        String email = inputEmail.getText().toString();
        String code = captcha.getText().toString();
        // Checks run in this order: empty email, email format, empty code. The first failure shows
        // a toast and no request is sent.
        if (TextUtils.isEmpty(email)) {
            showToast("请输入邮箱地址");

        } else if (!Validator.isEmail(email)) {
            showToast("邮箱地址格式不正确");

        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");

        } else {
            AppServiceFacade.updateMail(this, email, code,
                    new ResponseCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean ret) {
                            // The Boolean is unboxed here. true shows a toast and closes the
                            // screen; false shows a failure toast and keeps the form.
                            if (ret) {
                                ActivityNavigator.showToast(getActivity(), "验证邮件已发送，请登录邮箱完成绑定");
                                submitBtn.setClickable(true);

                                getActivity().finish();
                            } else {
                                ActivityNavigator.showToast(getActivity(), "操作失败");
                            }
                        }

                        @Override
                        public boolean handleError(ApiError e) {
                            return false;
                        }
                    });
        }
    }

}
