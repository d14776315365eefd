/*
 * Shows a settled 定存宝 holding read-only. onActivityCreated reads the id extra, marks the state as
 * 已结清 and starts loadShare, whose success callback passes the result straight to bindShare. Unlike
 * the in-progress screen it keeps no status code or share field and offers no redeem action. Its
 * date line runs from the join date to the plan's end date, and only accumulated profit is shown
 * as earnings.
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

@ActivityLayout(value = R.layout.detail_end_ding)
public class DetailEndDingFragment extends BaseFragment {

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
    TextView accumulatedProfit;

    @ViewInject(value = R.id.content)
    View contentView;

    @ViewInject(value = R.id.state)
    TextView stateText;
    
    
    @ViewInject(value = R.id.promotionProfit_rate)
    TextView promotionRate;

    /**
     * Read from the "id" intent extra, 0 when absent; the only input to the load request.
     */
    int planId;

    @Override
    public String getPageTag() {
        return "DetailEndDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的定存宝");
        stateText.setText("已结清");
        showBackButton();
        planId = getActivity().getIntent().getIntExtra("id", 0);
        loadShare();
    }

    private void bindShare(FinancePlanShare share) {
        image.setImageResource(R.drawable.pic_jieqing);
        // The title is shown without the 项目： prefix used on the in-progress screen.
        projectName.setText(share.getTitle());
        // The second date comes from the plan's end time rather than its release time, since the
        // holding is settled.
        dateRange.setText("于" + DateFormatter.formatDate(share.getTime().getJoin().getTime()) + "存入－" + "于"
                + DateFormatter.formatDate(share.getFinancePlan().getTime().getEnd().getTime()) + "结清");
        investAmount.setText(MoneyFormat.format(share.getInvestAmount()));
        annualRate.setText(share.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The promotion rate is written only when it is non-null and above zero; otherwise the
        // view keeps its layout text.
        if(share.getFinancePlan().getPromotionalAnnualInterestRate()!=null&&share.getFinancePlan().getPromotionalAnnualInterestRate().doubleValue()>0){
        promotionRate.setText("+" + share.getFinancePlan().getPromotionalAnnualInterestRate() + "%");
        }
        termCount.setText(share.getFinancePlan().getTermCount() + "");
        // Accumulated profit is written into the pre_income view, the only profit figure on this
        // page.
        accumulatedProfit.setText(MoneyFormat.format(share.getAccumulatedProfit()));
        // The content is made visible only after all fields are bound.
        contentView.setVisibility(View.VISIBLE);
    }

    private void loadShare() {
        showLoadingDialog(getActivity());
        FinancePlanRequests.loadFinancePlanShare(this, planId, new ResponseCallback<FinancePlanShare>() {

            @Override
            public void onSuccess(FinancePlanShare result) {
                bindShare(result);
            }

            @Override
            public boolean handleError(ApiError e) {
            	// The error path does nothing here, so the content view stays hidden.
            	return false;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

}
