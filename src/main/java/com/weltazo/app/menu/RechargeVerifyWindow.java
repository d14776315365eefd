/*
 * Handles the SMS code step of a quick-pay recharge. onPageFirstShow focuses the field and starts
 * a 60-second resend countdown. The text watcher submits as soon as six characters are entered,
 * using the charge stored in RechargeDialogActivity, and a success opens the success tab.
 * codeEnabled blocks a second submit while a confirmation is pending and is reset on both error
 * and success. Once the countdown ends, a tap on the captcha area requests a new charge, stores it
 * in the activity and restarts the countdown.
 */
package com.weltazo.app.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.QuickPayService;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.recharge_verify)
public class RechargeVerifyWindow extends BaseFragment {

    @ViewInject(value = R.id.vcode_msg)
    private TextView vcodeMsgText;
    @ViewInject(value = R.id.inputEditText)
    private EditText codeInput;
    @ViewInject(value = R.id.send_vcode)
    private TextView sendCodeText;

    /**
     * Created once by startCountdown and reused for every restart.
     */
    private CountDownTimer countDownTimer;

    /**
     * False only while confirmQuickPay is in flight.
     */
    private boolean codeEnabled = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getIntent().getIntExtra("type",
                0);

        setupKeyboard();
    }

    private void setupKeyboard() {
        // Binds a number-mode on-screen keyboard to the code field.
        KeyboardHelper keyboard = new KeyboardHelper(getActivity(), R.id.keyboard_view);
        keyboard.setNumberMode(true);
        keyboard.bindEditText(codeInput);

    }

    @Override
    public void onResume() {
        super.onResume();
        setupPage();
    }

    @Override
    public void setupPage() {
        // Removing the watcher before adding it means repeated onResume calls leave exactly one
        // watcher attached.
        codeInput.removeTextChangedListener(codeWatcher);
        codeInput.addTextChangedListener(codeWatcher);
        if (!TextUtils.isEmpty(((RechargeDialogActivity) getActivity()).getCardPhone())) {
            vcodeMsgText.setText(String.format("验证码已发送到银行预留手机%s", ((RechargeDialogActivity) getActivity())
                    .getCardPhone()));
        }
    }

    @Override
    public void onPageFirstShow() {
        super.onPageFirstShow();
        if (null != sendCodeText) {
            codeInput.requestFocus();
            startCountdown();
        }
    }

    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (codeEnabled) {
                // Only exactly six characters trigger a submit; clearing the field to empty never
                // does.
                if (s.toString().length() == 6) {
                    verifyCode(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void startCountdown() {
        if (countDownTimer == null) {
            // Ticks every second for 60 seconds, and onTick shows whole seconds left; for example,
            // 59400 ms remaining reads as 59.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeText.setTextColor(0xff9b9b9b);
                    sendCodeText.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    sendCodeText.setTextColor(0xff4a4a4a);
                    sendCodeText.setText("重新发送");
                }
            };

        }
        // Cancelling before starting restarts the count from 60 even if it is already running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "RechargeVerifyPasswordPopupWindow";
    }

    @ViewClick(value = R.id.bottomLeftBtn)
    public void cancelBtnOnClick(View view) {
        // Clearing the field leaves zero characters, so the watcher does not submit.
        codeInput.setText("");
        com.weltazo.app.service.AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_back");
        ((RechargeDialogActivity) getActivity()).handleBackPressed();
    }

    @ViewClick(value = R.id.captcha_lay)
    public void captchaBtnOnClick(View view) {
        // The label holds this text only after onFinish has run, so resends are blocked while the
        // countdown is active.
        if (sendCodeText.getText().toString().equals("重新发送")) {
            resendCode(getActivity(), this, ((RechargeDialogActivity) getActivity()).getCardPhone(),
                    ((RechargeDialogActivity) getActivity()).getCardId(), ((RechargeDialogActivity) getActivity())
                            .getAmount());
        }
    }

    private void verifyCode(String code) {
        QuickPayCharge charge = ((RechargeDialogActivity) getActivity()).getQuickPayCharge();
        // With no stored charge nothing is sent, and codeEnabled stays true.
        if (charge != null) {
            codeEnabled = false;
            // The amount and tokens come from the stored charge, not from any input on this page.
            BigDecimal amount = charge.getAmount();
            String payToken = charge.getPayToken();
            String payNo = charge.getPayNo();
            String rechargeLogId = charge.getRechargeLogId();
            String payType = charge.getPayType();
            QuickPayService.confirmQuickPay(this, ((RechargeDialogActivity) getActivity()).getCardId(),
                    amount, code, payToken, payNo, rechargeLogId, payType, new ResponseCallback<String>() {

                        @Override
                        public boolean handleError(ApiError apiError) {
                            codeEnabled = true;
                            // Clearing the field lets the user type a fresh code, which the
                            // re-enabled watcher will then submit.
                            codeInput.setText("");
                            showToast(apiError.getErrorMessage());
                            return true;
                        }

                        @Override
                        public void onSuccess(String data) {
                            // onFinish is called directly to set the resend label, and cancel then
                            // stops any further ticks.
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                            codeEnabled = true;
                            if (data != null) {
                                AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_success");
                                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                                extras.put("index", RechargeDialogActivity.TAB_SUCCESS);
                                startActivityWithExtras(RechargeDialogActivity.class, extras);
                                codeInput.setText("");
                            }
                        }
                    });
        }
    }

    private void resendCode(final Activity activity, final AppNavigator navigator, final String cardPhone,
                            final String cardId, final BigDecimal amount) {
        QuickPayService.createQuickPayChargeWithTimeout(navigator, "3", cardId, amount,
                new ResponseCallback<QuickPayCharge>() {

                    @Override
                    public void onSuccess(QuickPayCharge data) {
                        // Replacing the activity's charge makes the next verifyCode use the new
                        // charge's tokens.
                        if (data != null) {
                            ((RechargeDialogActivity) getActivity()).setQuickPayCharge(data);
                            startCountdown();
                        }
                    }

                    @Override
                    public boolean handleError(ApiError apiError) {
                        return false;
                    }

                });
    }
}
