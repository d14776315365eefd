/*
 * Handles the code-entry step of registration: the number and type extra arrive from the login
 * page, a countdown hides the resend options until it runs out, and the next button checks the
 * code with the server before opening the password page. Resending by SMS or by voice call
 * restarts the same countdown. The agreement box, a non-empty input and a minimum length of six
 * are checked, in that order, before any request. The timer is cancelled when the view is
 * destroyed, and back presses show a confirm dialog instead of leaving.
 */
package com.weltazo.app.activity.logreg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.ClearEditText;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册的短信验证页
 */
@ActivityLayout(value = R.layout.fragment_v2logreg_vcode)
public class RegisterVcodeFragment extends BaseFragment {


    @ViewInject(value = R.id.phone_msg)
    private TextView phoneMsgView;
    @ViewInject(value = R.id.footer)
    private TextView footerView;
    @ViewInject(value = R.id.inputVcode)
    private ClearEditText vcodeInput;
    @ViewInject(value = R.id.yanzheng_view)
    private View vcodeLayout;
    @ViewInject(value = R.id.yuyin_vcode)
    private TextView voiceVcodeView;
    @ViewInject(value = R.id.duanxin_vcode)
    private TextView smsVcodeView;
    @ViewInject(value = R.id.dumiao)
    private TextView countdownView;

    @ViewInject(value = R.id.ischeck)
    CheckBox agreeBox;
    /**
     * Number from the "mobile" extra, used by the resend and check calls; set in
     * onActivityCreated.
     */
    private String phone = "";

    /**
     * Type extra from the login page, passed on unchanged to the password page.
     */
    private int loginType = 0;

    /**
     * At most one timer runs, because startCountdown cancels the old one first and onDestroyView
     * cancels and clears it.
     */
    private CountDownTimer countdownTimer;

    @Override
    public String getPageTag() {
        return "V2RegisteVCodeFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("输入验证码");
        showBackButton();
        // Reads the "mobile" extra set by LoginIndexFragment.sendVcode; this local shadows the
        // field, which is assigned a few lines below.
        String phone = (String) getActivity().getIntent().getExtras()
                .get("mobile");
        String msg = String.format("验证码已发送到手机：%s", phone);
        phoneMsgView.setText(msg);
        loginType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE, 0);
        this.phone = phone;
        AgreementTextHelper.setRegisterAgreementSpans(footerView,
                (BaseActivity) getActivity());
        // The countdown starts at once because the first code was already sent before this page
        // opened.
        startCountdown();
        vcodeInput.requestFocus();
        ActivityNavigator.showKeyboard(getActivity());
    }

    private void startCountdown() {
        // The resend options are hidden while the countdown shows and come back in onFinish.
        vcodeLayout.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Ticks every 1000 ms over AppConfig.codeResendInterval; onTick shows whole seconds by
        // integer division, so 59500 ms left shows 59.
        countdownTimer = new CountDownTimer(AppConfig.codeResendInterval, 1000) {
            public void onTick(long millisUntilFinished) {
                countdownView.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            public void onFinish() {
                vcodeLayout.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }.start();
    }

    @ViewClick(value = R.id.yuyin_vcode)
    private void yuyinVcode(View v) {
        showLoadingDialog(getActivity());
        // Requests a voice call with the code. It uses the network session, as checkVcode does;
        // the SMS resend below does not pass it.
        AppServiceFacade.sendVoiceCaptcha(this, 1, phone, getNetworkSession(),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String t) {
                        dismissLoadingDialog();
                        showToast("请注意手机来电，并填写来电中听到的6位数字");
                        ActivityNavigator.showKeyboard(getActivity());
                        // A successful voice request also restarts the countdown, hiding both
                        // resend options again.
                        startCountdown();
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        dismissLoadingDialog();
                        return false;
                    }
                });
    }

    @ViewClick(value = R.id.duanxin_vcode)
    private void duanxinVcode(View v) {
        showLoadingDialog(getActivity());
        // Uses the same type argument 1 as the first send from the login page.
        AppServiceFacade.sendCaptcha(this, 1, phone,
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String t) {
                        showToast("验证码已发送,请稍候...");
                        ActivityNavigator.showKeyboard(getActivity());
                        startCountdown();
                    }

                    @Override
                    public boolean handleError(ApiError error) {

                        return false;
                    }
                });
    }

    @ViewClick(value = R.id.btn_vcode_next)
    private void btnNext(View v) {
        // Trimmed so surrounding spaces do not count toward the length.
        final String vcode = vcodeInput.getText().toString().trim();
        if (!agreeBox.isChecked()) {
            showToast("请勾选同意《示例理财注册协议》及《示例理财投资咨询与管理服务协议》");
        } else if (TextUtils.isEmpty(vcode)) {
            showToast("请输入验证码");
        } else if (vcode.length() < 6) {
            showToast("请输入6位验证码");
        } else {

            // Checked with the network session, as the voice request is.
            AppServiceFacade.checkVcode(this, phone, vcode,
                    getNetworkSession(), new ResponseCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean t) {
                            // True opens the password page with the number, code and type and then
                            // finishes this page; false clears the input for another try.
                            if (t.booleanValue()) {
                                Map<String, Serializable> args = new HashMap<String, Serializable>();
                                args.put("phone", phone);
                                args.put("vcode", vcode);
                                args.put(IntentKeys.KEY_TYPE, loginType);
                                startActivityWithExtras(
                                        RegisterPasswordFragment.class, args);
                                // finish step
                                getActivity().finish();
                            } else {
                                showToast("验证码不正确");
                                vcodeInput.setText("");
                                ActivityNavigator.showKeyboard(getActivity());
                            }
                        }

                        @Override
                        public boolean handleError(ApiError error) {
                            // The input is cleared when the request fails as well.
                            vcodeInput.setText("");
                            return false;
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled so no tick updates views after they are destroyed, and nulled so a later
        // startCountdown finds no stale timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true so the press is consumed and the page stays; the dialog asks whether to
        // wait for a delayed message.
        PopupDialogs.showConfirmDialog((BaseActivity) getActivity(),
                "短信验证可能略有延迟，是否稍等片刻？");
        return true;
    }

    @Override
    protected BaseFragment getFragment() {

        return this;
    }
}
