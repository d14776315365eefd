/*
 * Shows the outcome of claiming an experience-fund profit. The order is read from the intent extra
 * "tyjOrder" at once. The user profile is then fetched, and when it arrives showAmounts writes the
 * profit amount and the current cash balance. The OK button closes this screen and opens
 * MyTyjFragment.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.TyjOrder;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.get_tyj_success)
public class TyjDrawSuccessFragment extends BaseFragment {

    @ViewInject(value = R.id.profitDesc)
    private TextView profitDesc;

    @ViewInject(value = R.id.accountBalance)
    private TextView balanceText;

    private TyjOrder tyjOrder;
    private UserProfile userProfile;

    @Override
    public String getPageTag() {
        return "MyTyjDrawSuccessFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的体验金");
        showBackButton();
        loadTyjOrder();
        loadUserProfile();
    }

    private void loadTyjOrder() {
        // This is read before the profile request starts, so tyjOrder is already set when
        // showAmounts runs from the callback.
        tyjOrder = (TyjOrder) getActivity().getIntent().getExtras().get("tyjOrder");
    }

    private void loadUserProfile() {
        AppServiceFacade.loadUserProfile(this, new ResponseCallback<UserProfile>() {

            @Override
            public void onSuccess(UserProfile result) {
                userProfile = result;
                showAmounts();
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    /**
     * Called only from the profile success callback, after userProfile has been assigned. If there
     * is no order, both texts keep their layout defaults.
     */
    private void showAmounts() {
        if (tyjOrder != null) {
            String profitDescStr = "恭喜你，成功领取现金收益" + MoneyFormat.format(tyjOrder.getProfitAmount()) + "元";
            String balanceTextStr = "你当前账户余额为" + MoneyFormat.format(userProfile.getCash()) + "元";
            profitDesc.setText(profitDescStr);
            balanceText.setText(balanceTextStr);
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    @ViewClick(value = R.id.btn_ok)
    private void okButtonOnCick(View view) {
        getActivity().finish();
        startActivity2(MyTyjFragment.class);
    }

}
