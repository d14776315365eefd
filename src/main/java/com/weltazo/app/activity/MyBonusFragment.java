/*
 * Shows the welfare hub screen: onActivityCreated sets the bar title and back button and reveals
 * the right-hand bar text, and three row click handlers each open another fragment through
 * startActivity2, with the coupon and tips rows also logging an analytics event.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AnalyticsHelper;

@ActivityLayout(R.layout.my_bonus)
public class MyBonusFragment extends BaseFragment {
    /**
     * Made visible and labelled only by showExchangeEntry; this class declares no click handler
     * for it.
     */
    @ViewInject(R.id.bar_right_menu)
    TextView rightMenuText;

    @Override
    public String getPageTag() {
        return "MyBonusFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的福利");
        showBackButton();
        showExchangeEntry();
    }

    private void showExchangeEntry() {
        rightMenuText.setVisibility(View.VISIBLE);
        rightMenuText.setText("兑换福利");
    }

    @ViewClick(R.id.rl_tyj)
    public void onMoreClick(View view) {
        startActivity2(TyjExchangeFragment.class);
    }

    /**
     * Returns this instance for the base class helpers that need the concrete fragment.
     */
    @Override
    protected BaseFragment getFragment() {
        return MyBonusFragment.this;
    }

    @ViewClick(R.id.rl_coupon)
    private void rlCouponOnClick(View view) {
        startActivity2(CouponValidFragment.class);
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYWEL_list_bjq");
    }

    @ViewClick(R.id.rl_tips)
    private void rlTyjOnClick(View view) {

        AnalyticsHelper.trackEventWithContext(getActivity(), "MYWEL_list_tyj");
        startActivity2(MyTyjFragment.class);
    }
}
