/*
 * Lets a user submit a nickname, real name and ID card number for identity verification, or shows
 * already verified data read-only. On start it reads fromType and the cached UserProfile; a
 * profile with an ID number fills and locks the three fields and hides the submit button,
 * otherwise the nickname field gets focus and the keyboard. Submitting validates the fields
 * locally and sends them through AppServiceFacade.submitRealNameAuth. A true result reloads the
 * profile from the service, and fromType then decides whether to open the pay-password screen,
 * prepare a recharge, or just finish the activity.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.StringUtils;
import com.renbera.util.Validator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
@ActivityLayout(value = R.layout.real_name_verify_form)
public class RealNameVerifyFragment extends BaseFragment {
    @ViewInject(value = R.id.ic_registe_top_step)
    private View stepIndicator; // 步骤指示条
    @ViewInject(value = R.id.inputRealName)
    private EditText nameInput; // 真实姓名
    @ViewInject(value = R.id.inputIdcardNo)
    private EditText idCardInput; // 身份证号
    @ViewInject(value = R.id.inputNickName)
    private EditText nicknameInput; // 用户名
    @ViewInject(value = R.id.btnSubmit)
    private Button submitButton; // 确认按钮

    private UserProfile userProfile;
    private Activity hostActivity;
    /**
     * Set from the KEY_TYPE extra and 0 when absent. The values 7, 8 and 14 choose what happens
     * after a successful verification.
     */
    private int fromType = 0;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "RealNamerVerifyFormFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        setBarTitle("实名认证");
        // Read before loadUserProfile, whose editable branch checks it.
        fromType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE, 0);

        showBackButton("", "Name_btn_back");

        loadUserProfile(); // 加载用户信息
        bindKeyboard(idCardInput, 2);
    }

    private void loadUserProfile() {
        userProfile = UserCache.getUserProfile();

        // Locking needs a profile, an ID card object and a non-empty ID number; if any of them is
        // missing the form stays editable.
        if (userProfile != null && userProfile.getIdcard() != null
                && !TextUtils.isEmpty(userProfile.getIdcard().getNumber())) {
            // 填充用户信息
            nicknameInput.setText(StringUtils.nullToEmpty(userProfile.getNickName()));
            nameInput.setText(StringUtils.nullToEmpty(userProfile.getIdcard().getRealName()));
            idCardInput.setText(StringUtils.nullToEmpty(userProfile.getIdcard().getNumber()));

            // 锁定信息框不可修改
            nicknameInput.setEnabled(false);
            nameInput.setEnabled(false);
            idCardInput.setEnabled(false);

            // With the button gone, the submit handler cannot be reached for an already verified
            // user.
            submitButton.setVisibility(View.GONE);
        } else {
            // Types 7 and 8 also reveal the step indicator; apart from that, both branches do the
            // same focus and keyboard setup.
            if (fromType == 7 || fromType == 8) {
                stepIndicator.setVisibility(View.VISIBLE);
                nicknameInput.requestFocus();
                ActivityNavigator.showKeyboard(getActivity());

            } else {
                // 默认聚焦在用户名上
                nicknameInput.requestFocus();
                ActivityNavigator.showKeyboard(getActivity());
            }
        }
    }

    /***
     * 提交实名认证
     */
    @ViewClick(value = R.id.btnSubmit)
    private void btnSubmitOnClick(View btnSubmit) {
        // Values are used as typed, without trimming.
        final String nickName = nicknameInput.getText().toString();
        final String realName = nameInput.getText().toString();
        final String idcard = idCardInput.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast is shown per tap:
        // nickname, real name, ID number present, then ID number format.
        if (TextUtils.isEmpty(nickName)) {
            showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(idcard)) {
            showToast("请输入身份证号");
            return;
        }
        // The format check only ever sees a non-empty value, because the emptiness check has
        // already given its own message.
        if (!Validator.isIdCard(idcard)) {
            showToast("请输入正确的身份证号");
            return;
        }

        AppServiceFacade.submitRealNameAuth(this, nickName, realName, idcard,
                new ResponseCallback<Boolean>() {
                    @Override
                    public boolean handleError(ApiError err) {
                        return false;
                    }
                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result only shows the failure toast; the form stays as it was
                        // for another try.
                        if (result) {
                            showToast("验证成功");
                            // getFragment() is used because this inside the anonymous callback is
                            // the callback, not the fragment; the fresh profile is what the
                            // pay-password checks below read.
                            AppServiceFacade.loadUserProfile(getFragment(),
                                    new ResponseCallback<UserProfile>() {
                                        @Override
                                        public boolean handleError(ApiError err) {
                                            return false;
                                        }

                                        @Override
                                        public void onSuccess(UserProfile u) {
                                            submitButton.setClickable(true);
                                            // Example: fromType 8 with an empty pay password opens
                                            // SetPayPasswordFragment with KEY_TYPE 8 and finishes;
                                            // with a pay password already set, nothing further
                                            // happens and this screen stays open.
                                            if (fromType == 8) {
                                                if (TextUtils.isEmpty(u.getPayPassword())) {
                                                    Map<String, Serializable> payMap = new HashMap<>();
                                                    payMap.put(IntentKeys.KEY_TYPE, fromType);
                                                    startActivityWithExtras(SetPayPasswordFragment.class, payMap);
                                                    getActivity().finish();
                                                }
                                            } else if (fromType == 7) {
                                                // The activity is finished whether recharge
                                                // preparation succeeds or fails, once the
                                                // preparation call reports back.
                                                RechargeHelper.prepareRecharge((BaseActivity) getActivity(),
                                                        new ResponseCallback<ChargePreparation>() {
                                                            @Override
                                                            public boolean handleError(ApiError err) {
                                                                getActivity()
                                                                        .finish();
                                                                return true;
                                                            }

                                                            @Override
                                                            public void onSuccess(
                                                                    ChargePreparation obj) {
                                                                getActivity()
                                                                        .finish();
                                                            }
                                                        });
                                            } else if (fromType == 14) {
                                                // Same handling as type 8, forwarding 14 as KEY_TYPE
                                                // to the pay-password screen.
                                                if (TextUtils.isEmpty(u.getPayPassword())) {
                                                    Map<String, Serializable> payMap = new HashMap<String, Serializable>();
                                                    payMap.put(IntentKeys.KEY_TYPE, fromType);
                                                    startActivityWithExtras(SetPayPasswordFragment.class, payMap);
                                                    getActivity().finish();
                                                }
                                            } else {
                                                // Any other type, including the default 0, closes
                                                // the screen as soon as the profile reloads.
                                                getActivity().finish();
                                            }
                                        }
                                    });

                        } else {
                            showToast("验证失败");
                        }
                    }
                });
    }
}
