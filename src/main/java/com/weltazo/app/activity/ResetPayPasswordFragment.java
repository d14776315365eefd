/*
 * Entry page for recovering the payment password, with a self-service reset row and a row that
 * opens the contact-support page. When the cached profile has no bank card, onActivityCreated
 * grays the reset row and makes it unclickable. Clicking the reset row routes by the cached user:
 * with an existing payment password it opens ResetPayPasswordValidateFragment, otherwise
 * SetPayPasswordFragment.
 */
package com.weltazo.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.UserCache;

/**
 * 忘记支付密码
 */
@ActivityLayout(value = R.layout.reset_pay_password)
public class ResetPayPasswordFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "ResetPayPasswordFragment";
    }

    @ViewInject(value = R.id.rlResetPayPassword)  // 重置支付密码布局
    private RelativeLayout resetPasswordLayout;

    @ViewInject(value = R.id.textResetPayPassword)
    private TextView resetPasswordText;

    private User user;
    private UserProfile userProfile;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBarTitle("找回支付密码");
        showBackButton();  // 显示返回按钮
        disableIfNoBankcard();   // 如果没有绑卡，不能重置支付密码
    }

    private void disableIfNoBankcard() {
        userProfile = UserCache.getUserProfile();
        // Reads the profile from UserCache; a bank card count of zero is the only case that
        // disables the row.
        if (userProfile.getBankcardCount() == 0) {
            resetPasswordText.setTextColor(Color.parseColor("#CCCCCC"));
            resetPasswordLayout.setClickable(false);
        }
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(value = R.id.rlResetPayPassword)
    public void rlResetPayPasswordOnClick(View v) {
        user = UserCache.getUser();
        // A null cached user is treated like one with no payment password and goes to the
        // set-password page.
        if (user != null && user.getIsPayPasswordExisted()) {
            startActivity2(ResetPayPasswordValidateFragment.class);  // 启动到重置支付密码验证fragment
        } else {
            startActivity2(SetPayPasswordFragment.class);  // 启动到设置支付密码fragment
        }
    }

    @ViewClick(value = R.id.rlResetPayPasswordByCS)  // 联系客服进行重置
    public void rlResetPayPasswordByCSOnClick(View v) {
        startActivity2(ResetPayPasswordByCsFragment.class);  // 启动到重置支付密码联系客服fragment
    }


}
