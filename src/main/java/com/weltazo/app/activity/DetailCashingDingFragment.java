/*
 * Shows the detail of one fixed-term share whose redemption is still in progress.
 * onActivityCreated sets a fixed "赎回中" state label, reads the "id" extra and calls loadDetail.
 * loadDetail shows a loading dialog and requests the share. On success, bindShare fills the
 * fields, passing each money value through MoneyFormat, and then makes the content view visible.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

/**
 * 定存宝-赎回中详情
 */
@ActivityLayout(value = R.layout.detail_cash_ding)
public class DetailCashingDingFragment extends BaseFragment {
    @ViewInject(value = R.id.img)
    ImageView image;

    @ViewInject(value = R.id.name)
    TextView titleText3;

    @ViewInject(value = R.id.rate)
    TextView rateText;

    @ViewInject(value = R.id.cun_amount)
    TextView amountText;

    @ViewInject(value = R.id.cun_rate)
    TextView cunRateText;

    @ViewInject(value = R.id.cun_time)
    TextView cunTimeText;

    @ViewInject(value = R.id.pre_income)
    TextView preIncomeText;

    @ViewInject(value = R.id.total_income)
    TextView totalIncomeText;

    @ViewInject(value = R.id.cash_canbe_amount)
    TextView cashCanbeAmountText;

    @ViewInject(value = R.id.cash_fee)
    TextView cashFeeText;

    @ViewInject(value = R.id.cash_amount)
    TextView cashAmountText;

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

    @Override
    public String getPageTag() {
        return "DetailCashingDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的定存宝");
        stateText.setText("赎回中");
        showBackButton();
        // The id is read before loadDetail runs, because the request uses it.
        id = getActivity().getIntent().getIntExtra("id", 0);
        loadDetail();
    }

    private void bindShare(FinancePlanShare share) {
        image.setImageResource(R.drawable.pic_bainxian);
        titleText3.setText(share.getTitle());
        // The date line joins the join date and the redeem-apply date. It uses the apply date
        // because the redemption has not yet completed.
        rateText.setText("于" + DateFormatter.formatDate(share.getTime().getJoin().getTime())
                + "存入－于" + DateFormatter.formatDate(share.getTime().getRedeemApply()) + "申请赎回");
        // amountText and cashAmountText both show the invested amount. The redeemable amount comes
        // from the redeem record's balance increase.
        amountText.setText(MoneyFormat.format(share.getInvestAmount()));
        cunRateText.setText(share.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The "+x%" promotional rate is written only when the rate is non-null and above 0.
        // Otherwise the layout's own text for that view stays.
        if (share.getFinancePlan().getPromotionalAnnualInterestRate() != null && share.getFinancePlan().getPromotionalAnnualInterestRate().doubleValue() > 0) {
            promotionRateText.setText("+" + share.getFinancePlan().getPromotionalAnnualInterestRate() + "%");
        }
        // The term count is plain concatenation, not MoneyFormat, because it is a count rather
        // than money.
        cunTimeText.setText(share.getFinancePlan().getTermCount() + "");
        preIncomeText.setText(MoneyFormat.format(share.getExpectedProfit()));
        totalIncomeText.setText(MoneyFormat.format(share.getAccumulatedProfit()));
        // The redeemable amount and the fee both come from getRedeem(), so the share passed in
        // must carry a redeem record.
        cashCanbeAmountText.setText(MoneyFormat.format(share.getRedeem().getBalanceIncrease()));
        cashFeeText.setText(MoneyFormat.format(share.getRedeem().getCommission()));
        cashAmountText.setText(MoneyFormat.format(share.getInvestAmount()));
        // The content is revealed only after binding, so a failed load leaves it hidden.
        content.setVisibility(View.VISIBLE);
    }

    private void loadDetail() {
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
