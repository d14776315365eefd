/*
 * Shows a user's 定存宝 holding that is still in progress, loaded by the id passed in the launching
 * intent. onActivityCreated reads the plan id and a status code from the intent and shows a redeem
 * menu when the code is 200. It then calls loadShare, whose callback stores the returned share and
 * hands it to bindShare to fill the views. A status code of 100 makes bindShare show waiting texts
 * instead of dates, promotion profit and remaining days. Redeeming goes through FinancePlanActions
 * with the stored share, and any activity result with result code 200 closes the host activity.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.activity.control.FinancePlanActions;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.detail_ding)
public class DetailDingFragment extends BaseFragment {

    @ViewInject(value = R.id.bar_right_menu)
    TextView rightMenu;

    @ViewInject(value = R.id.name)
    TextView projectName;

    @ViewInject(value = R.id.img)
    ImageView image;

    @ViewInject(value = R.id.rate)
    TextView dateRange;

    @ViewInject(value = R.id.cun_amount)
    TextView investAmount;

    @ViewInject(value = R.id.cun_rate)
    TextView annualRate;

    @ViewInject(value = R.id.cun_time)
    TextView termCount;

    @ViewInject(value = R.id.pre_income)
    TextView expectedProfit;

    @ViewInject(value = R.id.pay_income)
    TextView accumulatedProfit;

    @ViewInject(value = R.id.remain_income)
    TextView remainIncome;

    @ViewInject(value = R.id.remain_time)
    TextView remainDays;

    @ViewInject(value = R.id.content)
    View contentView;

    @ViewInject(value = R.id.state)
    TextView stateText;
    
    
    @ViewInject(value = R.id.promotionProfit_rate)
    TextView promotionRate;
    
    @ViewInject(value = R.id.promotionProfit)
    TextView promotionProfit;

    /**
     * Read from the "id" intent extra, 0 when absent; used both for loading the share and for
     * redeeming it.
     */
    int planId;
    /**
     * Read from the "statusCode" intent extra, default 0. 200 adds the redeem menu, and 100
     * switches bindShare to its pre-interest texts; other values show the normal dated layout.
     */
    int statusCode;
    /**
     * Null until loadShare's success callback runs; onClickRight passes whatever is held at tap
     * time.
     */
    FinancePlanShare share;

    @Override
    public String getPageTag() {
        return "DetailDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的定存宝");
        // The state label is fixed to 理财中 whatever the status code is.
        stateText.setText("理财中");
        showBackButton();
        planId = getActivity().getIntent().getIntExtra("id", 0);
        statusCode = getActivity().getIntent().getIntExtra("statusCode", 0);
        if (statusCode == 200) {
            showRedeemButton();
        }
        loadShare();
    }

    private void showRedeemButton() {
        rightMenu.setText("赎回");
        rightMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 closes the host activity; any other result leaves this page open
        // with its current data.
        if (resultCode == 200) {
            getActivity().finish();
        }
    }

    @ViewClick(value = R.id.bar_right_menu)
    public void onClickRight(View v) {
        // Redeem is keyed by both the intent's plan id and the share loaded last.
        FinancePlanActions.redeemFinancePlan(this, planId, share);
    }

    private void bindShare(FinancePlanShare share) {
        image.setImageResource(R.drawable.pic_money);
        projectName.setText("项目：" + share.getTitle());
        // With status 100 interest has not started, so no join and release dates are shown.
        if (statusCode == 100) {
            dateRange.setText("即将开始计息");
        } else {
            dateRange.setText("于" + DateFormatter.formatDate(share.getTime().getJoin().getTime()) + "存入-"
                    + "于" + DateFormatter.formatDate(share.getFinancePlan().getTime().getRelease().getTime()) + "计息");
        }
        investAmount.setText(MoneyFormat.format(share.getInvestAmount()));
        annualRate.setText(share.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The promotion rate is written only when it is non-null and above zero, so the view
        // otherwise keeps its layout text. The promotion profit line also needs a status other
        // than 100 before it is made visible.
        if(share.getFinancePlan().getPromotionalAnnualInterestRate()!=null&&share.getFinancePlan().getPromotionalAnnualInterestRate().doubleValue()>0){
        	promotionRate.setText("+" + share.getFinancePlan().getPromotionalAnnualInterestRate() + "%");
        	if(statusCode!=100){
        		promotionProfit.setText("预期加息收益（元）  " + share.getExpectedPromotionProfit());// 两个空白字符
        		promotionProfit.setVisibility(View.VISIBLE);
        	}
        }
        termCount.setText(share.getFinancePlan().getTermCount() + "");
        expectedProfit.setText(MoneyFormat.format(share.getExpectedProfit()));
        accumulatedProfit.setText(MoneyFormat.format(share.getAccumulatedProfit()));
        // Remaining income is expected profit minus accumulated profit, for example 120.00
        // expected and 45.00 accumulated give 75.00 before formatting.
        remainIncome.setText(MoneyFormat.format(share.getExpectedProfit().subtract(share.getAccumulatedProfit())));
        if (statusCode == 100) {
            remainDays.setText("等待计息");
        } else {
            remainDays.setText("还剩" + share.getFinancePlan().getRemainderDays() + "天");
        }
        // The content view is revealed only after every field is filled, so the unfilled template
        // is never seen.
        contentView.setVisibility(View.VISIBLE);
    }

    private void loadShare() {
        showLoadingDialog(getActivity());
        FinancePlanRequests.loadFinancePlanShare(this, planId, new ResponseCallback<FinancePlanShare>() {

            @Override
            public void onSuccess(FinancePlanShare result) {
               // Stored before binding so a later redeem tap has the loaded share.
               DetailDingFragment.this.share=result;
                bindShare(result);
            }

            @Override
            public boolean handleError(ApiError e) {
            	// No page-specific error handling; the content view stays hidden because bindShare
            	// never runs.
            	return false;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

}
