/*
 * Settings screen that links to the login, payment and gesture password pages. onResume rereads
 * the cached user profile and the session, so the status labels reflect changes made on the pages
 * this screen opens. The payment-password tap uses that same cached profile to choose between
 * setting up a password and managing an existing one.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.GesturePatternUtils;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.PageContent;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.ChargeService;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(R.layout.setting_password)
public class PasswordFragment extends BaseFragment {

    private UserProfile userProfile;

    @ViewInject(R.id.payPasswordText)
    private TextView payPasswordText;

    @ViewInject(R.id.rl_gesture_text)
    private TextView gestureText;


    @Override
    public String getPageTag() {
        return "PasswordFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("密码管理");
        showBackButton();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation, so the labels update after a
        // password is set elsewhere.
        refreshStatus();
    }

    private void refreshStatus() {

        userProfile = UserCache.getUserProfile();
        // A missing profile falls into the else branch and shows an empty label, while
        // PayPasswordClick treats the same case as not set.
        if (userProfile != null && TextUtils.isEmpty(userProfile.getPayPassword())) {
            payPasswordText.setText("未设置");
        } else {
            payPasswordText.setText("");
        }

        Object gesturePassword = getNetworkSession().getObject(PageContent.gestureTime, PageContent.class);

        // The label is only set when a value is present; it is never cleared here if the value
        // later disappears.
        if (gesturePassword != null){
            gestureText.setText("立即");
        }
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    @ViewClick(R.id.loginPasswordLayout)
    public void loginPasswordClick(View view) {
        startActivity2(LoginPasswordFragment.class);
    }

    @ViewClick(R.id.rl_transfer_password)
    public void PayPasswordClick(View view) {
        //未设置
        if (userProfile == null || TextUtils.isEmpty(userProfile.getPayPassword())) {
            // With no payment password yet, or no cached profile, the tap goes through
            // ChargeService.prepareCharge instead of the payment-password page.
            ChargeService.prepareCharge(this, false, null);
        } else {
            startActivity2(PayPasswordFragment.class);
        }

    }


    @ViewClick(R.id.rl_gesture)
    public void gesturePasswordClick(View view) {

        // With nothing stored under GESTURE_KEY, opens the creation screen with type 1; otherwise
        // asks for the existing pattern first.
        PageContent pageContent = getNetworkSession().get(GesturePatternUtils.GESTURE_KEY);
        if (pageContent == null) {
            Map<String, Serializable> extras = new HashMap<String, Serializable>();
            extras.put("type",1);
            startActivityWithExtras(GestureCreatePasswordActivity.class, extras);
        } else {
            startActivity2(GestureCheckPasswordActivity.class);
        }
    }

    @ViewClick(R.id.rl_gesture_switch)
    public void gestureSwitchClick(View view) {
        startActivity2(GestureSwitchFragment.class);
    }

}
