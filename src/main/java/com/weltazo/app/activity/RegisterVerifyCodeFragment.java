/*
 * Drives the registration step where the user asks for an SMS or voice verification code for the
 * phone number passed in the activity intent, then submits it. The phone extra is read and shown
 * with spaces. Both send buttons share one resend countdown whose start time is saved through
 * AppConfig under the key "6", so onResume can resume it from that timestamp and onStop cancels
 * it. sendMode records which button was last used and decides which one shows the seconds.
 * codeWatcher enables the next button, and a click checks the code with the server before opening
 * the password page with the phone and code.
 */
package com.weltazo.app.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.RegisterConfig;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册验证码输入
 */
@ActivityLayout(value = R.layout.register_verify_code)
public class RegisterVerifyCodeFragment extends BaseFragment {

    @ViewInject(value = R.id.footer)
    TextView footerText;
    @ViewInject(value = R.id.ischeck)
    CheckBox agreeCheckBox;

    /**
     * Static, so one timer object is shared by every instance of this fragment; startCountdown
     * replaces it and onStop cancels whichever one it holds.
     */
    private static SmsCountDownTimer countDownTimer;

    @Override
    public String getPageTag() {
        return "RegisterVerifyCodeFragment";
    }

    @ViewInject(value = R.id.et_phone)
    TextView phoneText;
    @ViewInject(value = R.id.et_password)
    EditText codeEdit;

    /**
     * Set by showFormattedPhone from the "phone" intent extra and sent as read, not the spaced
     * display copy, to both send calls and to checkVcode.
     */
    String phone;
    @ViewInject(value = R.id.sendBtn)
    Button sendButton;

    @ViewInject(value = R.id.yuyin_code)
    Button voiceCodeButton;

    @ViewInject(value = R.id.next)
    Button nextButton;

    @ViewInject(value = R.id.mobileSuccess)
    TextView mobileSuccessText;

    @ViewInject(value = R.id.mobileSuccessRemarks)
    TextView mobileSuccessRemarksText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBarTitle("注册");
        showBackButton("");

        showFormattedPhone();
        // Starts disabled; only codeWatcher makes it clickable again once the code is long enough.
        nextButton.setClickable(false);
        codeEdit.addTextChangedListener(codeWatcher);
        sendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        voiceCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        AgreementTextHelper.setRegisterAgreementSpans(footerText, (BaseActivity) getActivity());
        RegisterConfig config = AppConfig.getRegisterConfig();
        mobileSuccessText.setText(config.getMobileSuccess());
        mobileSuccessRemarksText.setText(config.getMobileSuccessRemarks());
    }

    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // More than three characters enables the button: typing a fourth character switches it
            // on, and deleting back to three switches it off and restores the dimmed background.
            if (s.length() > 3) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.button);
            } else {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.button_style_60);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void showFormattedPhone() {
        phone = getActivity().getIntent().getStringExtra("phone");

        StringBuilder formattedPhoneStr = new StringBuilder();
        // Rebuilds the number as 3-4-4 groups. Spaces are dropped except at indexes 3 and 8, where
        // an existing separator is kept, and a space is inserted before the character that makes
        // the builder 4 or 9 long. Example: "13812345678" becomes "138 1" after index 3, "138 1234
        // 5" after index 7 and ends as "138 1234 5678". Input already spaced that way passes
        // through unchanged, because the kept space is the last character at lengths 4 and 9.
        for (int i = 0; i < phone.length(); i++) {
            if (i == 3 || i == 8) {
                // 第4位和第9位的字符始终保留
            } else if (phone.charAt(i) == ' ') {
                continue;
            }

            formattedPhoneStr.append(phone.charAt(i));

            if (formattedPhoneStr.length() == 4 || formattedPhoneStr.length() == 9) {
                if (formattedPhoneStr.charAt(formattedPhoneStr.length() - 1) != ' ') {
                    formattedPhoneStr.insert(formattedPhoneStr.length() - 1, ' ');
                }
            }
        }
        phoneText.setText("你的手机号码：" + formattedPhoneStr.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a countdown cut off by onStop restarts from the saved send time
        // rather than from the full interval.
        startCountdown();
    }

    private void startCountdown() {
        // 根据上次发送时间恢复倒计时
        long mnow = System.currentTimeMillis();
        long sendTime = AppConfig.getLastSendTime("6");
        // Elapsed time outside [0, codeResendInterval) counts as expired, including a send time
        // later than now, and both buttons are reset. Otherwise the remaining time is sendTime +
        // interval - now. For example, with a 60 s interval and a code sent 15 s ago, the timer
        // runs 45000 ms and ticks once per second.
        if (!(mnow - sendTime >= 0 && (mnow - sendTime) < AppConfig.codeResendInterval)) {
            voiceCodeButton.setText("语音验证码");
            setButtonState(getActivity(), sendButton, true);
            setButtonState(getActivity(), voiceCodeButton, true);
            sendButton.setText("短信验证码");
        } else {
            // sendMode picks the button that shows the seconds; its finish callback re-enables the
            // other button, which was hidden when sending began.
            if (sendMode == 1) {
                countDownTimer = new SmsCountDownTimer(sendTime + AppConfig.codeResendInterval - mnow, 1000,
                        sendButton, getActivity());
                countDownTimer.setOnFinishListener(new SmsCodeTimer.FinishCallback() {
                    @Override
                    public void onFinished() {
                        // The timer can finish after the fragment is detached, so views are
                        // touched only while an activity is still present.
                        if (getActivity() != null) {
                            setButtonState(getActivity(), voiceCodeButton, true);
                            sendButton.setText("短信验证码");
                        }
                    }
                });
            } else {
                countDownTimer = new SmsCountDownTimer(sendTime + AppConfig.codeResendInterval - mnow, 1000,
                        voiceCodeButton, getActivity());
                countDownTimer.setOnFinishListener(new SmsCodeTimer.FinishCallback() {
                    @Override
                    public void onFinished() {
                        if (getActivity() != null) {
                            voiceCodeButton.setText("语音验证码");
                            setButtonState(getActivity(), sendButton, true);
                        }
                    }
                });
            }
            countDownTimer.cancel();
            countDownTimer.start();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Stops ticks while the page is not visible; onResume rebuilds the countdown from the
            // saved time.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置按钮状态
     */
    public static void setButtonState(Context context, TextView button, boolean enable) {
        // With no context nothing changes. Enabling shows the button, makes it clickable,
        // underlines it and uses the style color. Disabling only makes it unclickable and gray,
        // leaving the underline for the caller to clear, as onTick does.
        if (context != null) {
            button.setVisibility(View.VISIBLE);
            button.setClickable(enable);
            if (enable) {
                button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                button.setTextColor(context.getResources().getColor(R.color.style_color));
            } else {
                button.setTextColor(context.getResources().getColor(R.color.gray1));
            }
        }
    }

    // 1：短信验证码，2：语音验证码
    int sendMode = 1;

    @ViewClick(value = R.id.sendBtn)
    public void onSendSmsClick(View v) {
        sendButton.setText("正在发送");
        setButtonState(getActivity(), sendButton, false);
        // The voice button is hidden while an SMS is being requested; setButtonState makes it
        // visible again on error or when the countdown finishes.
        voiceCodeButton.setVisibility(View.GONE);

        sendMode = 1;
        showLoadingDialog(getActivity());
        AppServiceFacade.sendCaptcha(this, 1, phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showToast("验证码已发送,请稍候...");
                ActivityNavigator.showKeyboard(getActivity());

                // The send time must be saved before startCountdown, which reads it back under the
                // same key to decide that a countdown is running.
                AppConfig.saveSendTime(System.currentTimeMillis(), "6");
                startCountdown();
            }

            @Override
            public boolean handleError(ApiError error) {
                sendButton.setText("短信验证码");
                setButtonState(getActivity(), sendButton, true);
                setButtonState(getActivity(), voiceCodeButton, true);
                return false;
            }
        });
    }

    @ViewClick(value = R.id.yuyin_code)
    public void onPhoneCodeClick(View v) {
        voiceCodeButton.setText("正在发送");
        setButtonState(getActivity(), voiceCodeButton, false);
        sendButton.setVisibility(View.GONE);

        sendMode = 2;
        showLoadingDialog(getActivity());
        // Same flow as the SMS request with the two buttons' roles swapped; here the loading
        // dialog is dismissed in both callbacks.
        AppServiceFacade.sendVoiceCaptcha(this, 1, phone, getNetworkSession(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                showToast("请注意手机来电，并填写来电中听到的6位数字");
                ActivityNavigator.showKeyboard(getActivity());

                AppConfig.saveSendTime(System.currentTimeMillis(), "6");
                startCountdown();
            }

            @Override
            public boolean handleError(ApiError error) {
                dismissLoadingDialog();
                voiceCodeButton.setText("语音验证码");
                setButtonState(getActivity(), sendButton, true);
                setButtonState(getActivity(), voiceCodeButton, true);
                return false;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(value = R.id.next)
    public void onBtnClick(View v) {
        // Only emptiness is checked here; the button cannot be clicked until codeWatcher has seen
        // more than three characters.
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            showToast("请输入验证码");

            return;
        }

        if (!agreeCheckBox.isChecked()) {
            showToast("请勾选同意《美利金融注册协议》及《美利金融投资咨询与管理服务协议》");

            return;
        }

        AppServiceFacade.checkVcode(this, phone, codeEdit.getText().toString(), getNetworkSession(), new ResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                // A true result forwards phone and code as extras to RegisterSetPasswordFragment
                // and finishes this activity, so back does not return here. A false result clears
                // the field, which also disables the next button through codeWatcher, and reopens
                // the keyboard.
                if (data) {

                    Map<String, Serializable> extras = new HashMap<String, Serializable>();
                    extras.put("phone", phone);
                    extras.put("vcode", codeEdit.getText().toString());
                    startActivityWithExtras(RegisterSetPasswordFragment.class, extras);
                    getActivity().finish();
                } else {
                    showToast("验证码不正确");
                    codeEdit.setText("");
                    ActivityNavigator.showKeyboard(getActivity());
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                // Clearing the input on any error also switches the next button back off through
                // codeWatcher.
                codeEdit.setText("");
                return false;
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        PopupDialogs.showConfirmDialog((BaseActivity) getActivity(), "短信验证码可能略有延迟，确定返回并重新开始注册流程？");
        // Returns true in every case after showing the confirmation dialog.
        return true;
    }

    /**
     * Countdown bound to one button: each tick disables it and shows the whole seconds left, and
     * finishing re-enables it before running the optional callback.
     */
    public static class SmsCountDownTimer extends CountDownTimer {
        private Button button;

        private SmsCodeTimer.FinishCallback finishListener;

        public void setOnFinishListener(SmsCodeTimer.FinishCallback finishListener) {
            this.finishListener = finishListener;
        }

        private Context context;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button, Context context) {
            super(millisInFuture, countDownInterval);

            this.button = button;
            this.context = context;
        }

        @Override
        public void onFinish() {
            // The button is re-enabled and the callback run only when a context was given at
            // construction.
            if (context != null) {
                setButtonState(context, button, true);

                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setButtonState(context, button, false);
            // setButtonState does not remove the underline when disabling, so it is cleared here
            // while the seconds are shown; it returns when the button is enabled again.
            button.getPaint().setFlags(0);
            // Integer division truncates, so 45900 ms left shows as "45秒".
            button.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
