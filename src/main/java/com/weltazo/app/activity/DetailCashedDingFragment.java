/*
 * Shows the detail of one fixed-term share whose redemption is complete or has been applied for.
 * onActivityCreated reads the "id" and "title" extras, shows the title in the state label and
 * calls loadDetail. loadDetail shows a loading dialog and requests the share. On success,
 * bindShare fills every field and only then makes the content view visible. The title extra also
 * decides which date is written in the date line.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

/**
 * 定存宝-赎回详情
 */
@ActivityLayout(value = R.layout.detail_cashed_ding)
public class DetailCashedDingFragment extends BaseFragment {
    @ViewInject(value = R.id.name)
    TextView titleText2;

    @ViewInject(value = R.id.img)
    ImageView image;

    @ViewInject(value = R.id.rate)
    TextView rateText;

    @ViewInject(value = R.id.cun_amount)
    TextView amountText;

    @ViewInject(value = R.id.cun_amount_top)
    TextView amountTopText;

    @ViewInject(value = R.id.cun_rate)
    TextView cunRateText;

    @ViewInject(value = R.id.cun_time)
    TextView cunTimeText;

    @ViewInject(value = R.id.investAmount)
    TextView investAmountText;

    @ViewInject(value = R.id.totalIncomeAmount)
    TextView totalIncomeText;

    @ViewInject(value = R.id.couponAmount)
    TextView couponAmountText;

    @ViewInject(value = R.id.cashFeeAmount)
    TextView cashFeeText;

    @ViewInject(value = R.id.content)
    View content;

    @ViewInject(value = R.id.state)
    TextView stateText;
    /**
     * Share id taken from the launching intent's "id" extra. It is 0 when the extra is absent.
     */
    int id;
    //加息利率
    @ViewInject(value = R.id.promotionProfit_rate)
    TextView promotionRateText;
    /**
     * State label from the "title" extra. bindShare calls equals on it, so the launching intent
     * must supply "title".
     */
    String title2;

    @Override
    public String getPageTag() {
        return "DetailCashedDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        id = getActivity().getIntent().getIntExtra("id", 0);
        title2 = getActivity().getIntent().getStringExtra("title");
        setBarTitle("我的定存宝");
        stateText.setText(title2);
        showBackButton();
        loadDetail();
    }

    private void bindShare(FinancePlanShare share) {
        image.setImageResource(R.drawable.pic_jieqing);
        titleText2.setText(share.getTitle());
        // Only the exact text "已赎回" selects the redeemed date. Any other title shows the
        // redeem-apply date with the suffix "申请赎回".
        if (title2.equals("已赎回")) {
            rateText.setText("于" + DateFormatter.formatDate(share.getTime().getJoin().getTime())
                    + "存入－于" + DateFormatter.formatDate(share.getTime().getRedeemed()) + "赎回");
        } else {
            rateText.setText("于" + DateFormatter.formatDate(share.getTime().getJoin().getTime())
                    + "存入－于" + DateFormatter.formatDate(share.getTime().getRedeemApply()) + "申请赎回");
        }
        // Values here are joined with "" and so appear in their plain toString form, not
        // money-formatted. A null value would print as "null".
        amountText.setText(share.getRedeem().getBalanceIncrease() + "");
        amountTopText.setText("赎回到账金额（元）");
        cunRateText.setText(share.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The "+x%" promotional rate is written only when the rate is non-null and above 0.
        // Otherwise the layout's own text for that view stays.
        if (share.getFinancePlan().getPromotionalAnnualInterestRate() != null && share.getFinancePlan().getPromotionalAnnualInterestRate().doubleValue() > 0) {
            promotionRateText.setText("+" + share.getFinancePlan().getPromotionalAnnualInterestRate() + "%");
        }
        cunTimeText.setText(share.getFinancePlan().getTermCount() + "");
        investAmountText.setText(share.getInvestAmount() + "");
        totalIncomeText.setText(share.getAccumulatedProfit() + "");
        // A missing coupon amount is shown as "0.00" rather than "null".
        if (share.getCouponAmount() == null) {
            couponAmountText.setText("0.00");
        } else {
            couponAmountText.setText(share.getCouponAmount() + "");
        }

        cashFeeText.setText(share.getRedeem().getCommission() + "");

        // The content is revealed only after every field is bound, so a failed load leaves it
        // hidden.
        content.setVisibility(View.VISIBLE);
    }

    private void loadDetail() {
        // The loading dialog is shown before the request is sent, so it covers the whole wait for
        // the share.
        showLoadingDialog(getActivity());
        FinancePlanRequests.loadFinancePlanShare(this, id, new ResponseCallback<FinancePlanShare>() {
            @Override
            public void onSuccess(FinancePlanShare data) {
                bindShare(data);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
