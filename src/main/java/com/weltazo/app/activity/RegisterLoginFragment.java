/*
 * Asks for the password of a phone number passed in the "phone" extra and logs the user in.
 * onActivityCreated shows the number in 3-4-4 groups and installs a watcher that makes the login
 * button usable only once the password has at least 6 characters. login checks the 6 to 16
 * character rule and logs in with the unformatted number. It then loads the current user, and only
 * after that opens MainTabsActivity and finishes this activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.ClearEditText;
import com.weltazo.app.R;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoginUser;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.register_login)
public class RegisterLoginFragment extends BaseFragment {
    @ViewInject(value = R.id.et_phone)
    TextView phoneText;
    @ViewInject(value = R.id.btn_login)
    Button loginButton;
    /**
     * Both fields hold the extra exactly as received; only the on-screen text is regrouped, so
     * login sends the original string.
     */
    String phone;
    String fullPhone;

    @ViewInject(value = R.id.et_password)
    private ClearEditText passwordInput; // 密码

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "RegisterLoginFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("登录");
        showBackButton("");
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // More than 5 characters means at least 6; each qualifying keystroke installs a
                // new click listener, replacing the previous one, and restores the active
                // background.
                if (s.length() > 5) {
                    loginButton.setClickable(true);
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                        }
                    });
                    loginButton.setBackgroundResource(R.drawable.button);
                } else {
                    // Below 6 characters the button stops taking clicks and gets the inactive
                    // background, though its listener stays attached.
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.button_style_60);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showMaskedPhone();
        // Starts unclickable because no click listener exists until a 6-character password has
        // been typed.
        loginButton.setClickable(false);
        passwordInput.requestFocus();

    }

    private void showMaskedPhone() {
        phone = getActivity().getIntent().getStringExtra("phone");
        fullPhone = phone;
        // 按 3-4-4 分组插入空格
        StringBuilder sb = new StringBuilder();
        // Example: "13812345678" builds "1381" at the fourth character, which becomes "138 1",
        // then reaches "138 1234 5" at the ninth, ending as "138 1234 5678".
        for (int i = 0; i < phone.length(); i++) {
            // Characters at indices 3 and 8 are kept even when they are spaces, so an already
            // grouped "138 1234 5678" passes through unchanged; spaces anywhere else are dropped.
            if (i != 3 && i != 8) {
                if (phone.charAt(i) == ' ') {
                    continue;
                }
            }
            sb.append(phone.charAt(i));
            // The space goes before the character just appended, and is not added when that
            // character is itself a space.
            if (((sb.length() == 4) || (sb.length() == 9)) && sb.charAt(sb.length() - 1) != ' ') {
                sb.insert(sb.length() - 1, ' ');
            }

        }
        phoneText.setText(sb.toString());
    }

    public void login() {
        String password = passwordInput.getText().toString();

        // 验证密码有效性
        if (TextUtils.isEmpty(password)) {
            showToast("输入登录密码");
        } else if (password.length() < 6 || password.length() > 16) {
            showToast("请输入6-16位的登录密码");
        } else {
            AppServiceFacade.login((AppNavigator) getActivity(), fullPhone,
                    password, new ResponseCallback<LoginUser>() {
                        @Override
                        public boolean handleError(ApiError err) {
                            return false;
                        }

                        @Override
                        public void onSuccess(LoginUser t) {
                            // Navigation happens only in this second call's onSuccess, so a
                            // successful login alone does not leave the screen.
                            AppServiceFacade.loadCurrentUser(true, getFragment(), new ResponseCallback<User>() {

                                @Override
                                public boolean handleError(ApiError err) {
                                    return false;
                                }

                                @Override
                                public void onSuccess(User t) {
                                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                                    params.put("index", 0);
                                    startActivityWithExtras(MainTabsActivity.class, params);
                                    getActivity().finish();
                                }
                            });

                        }
                    });
        }
    }

}
