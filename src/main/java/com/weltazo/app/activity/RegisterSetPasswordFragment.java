/*
 * Collects a password twice and registers the phone number and verification code passed in the
 * "phone" and "vcode" extras. A shared watcher enables the next button once both fields hold at
 * least 6 characters; the click handler checks them again and requires them to match before
 * calling AppServiceFacade.register. A result carrying a user stores the mobile number, password
 * hash, token and user id in AppConfig, caches the user, calls AppManager's finishAllExceptMain
 * and opens RegisterSuccessActivity. A result without a user just finishes the activity, and back
 * presses are intercepted with a confirmation dialog.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.ClearEditText;
import com.renbera.util.EncryptUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.RegisterUser;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.register_set_password)
public class RegisterSetPasswordFragment extends BaseFragment {
    @ViewInject(value = R.id.et_password)
    ClearEditText passwordInput;
    @ViewInject(value = R.id.et_password_agin)
    ClearEditText confirmInput;
    @ViewInject(value = R.id.next)
    Button nextButton;

    String phone;
    String vcode;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "RegisterSetPasswordFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("设置密码");
        showBackButton("");
        phone = getActivity().getIntent().getStringExtra("phone");
        // Kept as text and parsed with Integer.valueOf at submit, so it must be a decimal number
        // string; leading zeros are not kept, and "0123" is sent as 123.
        vcode = getActivity().getIntent().getStringExtra("vcode");
        // One watcher serves both fields because its condition reads both; a change in either one
        // re-evaluates the button state.
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmInput.addTextChangedListener(passwordWatcher);
        nextButton.setClickable(false);
    }

    /**
     * Created as a field initializer, so it exists before onActivityCreated registers it.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Only lengths are checked here; whether the two entries match is left to the click
            // handler.
            if (passwordInput.getText().toString().length() >= 6 && confirmInput.getText().toString().length() >= 6) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.button);
            } else {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.button_style_60);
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

    @ViewClick(value = R.id.next)
    public void onBtnClick(View v) {
        // Checks run in order and stop at the first failure, moving focus and the keyboard to the
        // field that needs fixing.
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast("请输入密码");
            passwordInput.requestFocus();
            ActivityNavigator.showKeyboard(getActivity());
            return;
        }
        if (passwordInput.getText().toString().length() < 6) {
            showToast("密码过短");
            passwordInput.requestFocus();
            ActivityNavigator.showKeyboard(getActivity());
            return;
        }
        if (TextUtils.isEmpty(confirmInput.getText().toString())) {
            showToast("请再次输入密码");
            confirmInput.requestFocus();
            ActivityNavigator.showKeyboard(getActivity());
            return;
        }
        if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            showToast("两次密码不一致，请重新输入");
            // Clearing the confirm field also fires the watcher, which makes the button
            // unclickable again until the confirmation is retyped.
            confirmInput.setText("");
            confirmInput.requestFocus();
            ActivityNavigator.showKeyboard(getActivity());
            return;
        }

        // Captured as final so the callback can hash it on success.
        final String password = passwordInput.getText().toString();
        AppServiceFacade.register(this, phone, Integer.valueOf(vcode), password,
                confirmInput.getText().toString(), new ResponseCallback<RegisterUser>() {

                    @Override
                    public boolean handleError(ApiError err) {
                        return false;
                    }

                    @Override
                    public void onSuccess(RegisterUser obj) {
                        // Nothing is saved when the response or its user is null; the activity
                        // simply finishes.
                        if (obj != null && null != obj.getUser()) {
                            AppConfig.setMobile(phone); // 保存userName
                            // The password is stored through EncryptUtils.sha256Hex, not as typed.
                            AppConfig.setPassword(EncryptUtils.sha256Hex(password)); // 保存userPassword

                            AppConfig.setToken(obj.getUser().getToken()); // 保存token
                            AppConfig.setUserId((long) obj.getUser().getUserId().intValue()); // 保存uid
                            UserCache.saveUser(obj.getUser());
                            AppManager.getInstance().finishAllExceptMain();

                            Map<String, Serializable> params = new HashMap<String, Serializable>();
                            // The tyjOrder value from the response is forwarded as an extra to the
                            // success screen.
                            params.put("tyjOrder", obj.getTyjOrder());
                            startActivityWithExtras(RegisterSuccessActivity.class, params);
                        } else {
                            getActivity().finish();
                        }
                    }
                });

    }

    @Override
    public boolean interceptBackPressed() {
        PopupDialogs.showConfirmDialog((BaseActivity) getActivity(), "登录密码还未设置完成，是否确定返回上一页？");
        // Returns true after showing the dialog, on every back press while this fragment is shown.
        return true;
    }

}
