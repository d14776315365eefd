package com.weltazo.app.activity;

import android.os.Bundle;

import com.renbera.ui.annotation.ActivityLayout;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 找回支付密码-联系客服 fragment
 */
@ActivityLayout(value = R.layout.reset_pay_password_by_cs)
public class ResetPayPasswordByCsFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "ResetPayPasswordByCSFragment";
    }

    /**
     * This page only sets the title and the back button; everything else comes from the
     * layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("找回支付密码");
        showBackButton();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
