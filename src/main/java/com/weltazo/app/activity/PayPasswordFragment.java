/*
 * Payment-password menu. It shows a hint when the cached profile has no payment password, and it
 * leads on to the modify or reset page.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.UserCache;

@ActivityLayout(R.layout.f_pay_password)
public class PayPasswordFragment extends BaseFragment {

    private UserProfile userProfile;

    @ViewInject(R.id.payPasswordText)
    private TextView payPasswordText;

    @Override
    public String getPageTag() {
        return "PayPasswordFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("支付密码");
        showBackButton();

        // Read once on creation; unlike PasswordFragment, there is no refresh in onResume.
        refreshStatus();
    }

    private void refreshStatus() {

        userProfile = UserCache.getUserProfile();
        // The hint is only ever made visible here, never hidden, so its starting visibility comes
        // from the layout.
        if (TextUtils.isEmpty(userProfile.getPayPassword())) {
            payPasswordText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    @ViewClick(R.id.modifyPayPasswordLayout)
    public void onChangeClick(View view) {
        // This screen is finished first, so leaving the next page returns past it rather than to
        // this menu. The reset handler does the same.
        getActivity().finish();
        startActivity2(ModifyPayPasswordFragment.class);
    }

    @ViewClick(R.id.resetPayPasswordLayout)
    public void resetPayPasswordClick(View view) {
        getActivity().finish();
        startActivity2(ResetPayPasswordFragment.class);
    }
}
