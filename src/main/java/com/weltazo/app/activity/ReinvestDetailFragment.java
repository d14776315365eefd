/*
 * Shows the reinvest details of one finance plan share and lets the user cancel the reinvestment.
 * The id (as a string), reinvestStatus and isReinvestable extras set by FinancePlanDetailFragment
 * decide whether the cancel button is enabled. loadDetail then fetches the details, and bindDetail
 * fills the texts and reveals the scroll view. A confirmed cancel that succeeds raises the refresh
 * flags of MyDingListFragment and FinancePlanDetailFragment, so those screens reload on resume,
 * and closes this page.
 */
package com.weltazo.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.reinvest.ReinvestDetail;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ReinvestService;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(R.layout.fragment_reinvest_detail)
public class ReinvestDetailFragment extends BaseFragment {


    @ViewInject(R.id.scrollView)
    View scrollView;
    @ViewInject(R.id.warning)
    TextView warningText;
    @ViewInject(R.id.investAmount)
    TextView investAmountText;
    @ViewInject(R.id.investRate)
    TextView investRateText;
    @ViewInject(R.id.addRate)
    TextView addRateText;
    @ViewInject(R.id.investTerm)
    TextView investTermText;
    @ViewInject(R.id.investIncome)
    TextView investIncomeText;
    @ViewInject(R.id.reInvestTime)
    TextView reInvestTimeText;
    @ViewInject(R.id.haveInterestTime)
    TextView haveInterestTimeText;
    @ViewInject(R.id.cancleReInvest)
    Button cancelButton;

    /**
     * Sent as a string by FinancePlanDetailFragment, so it is read with getStringExtra.
     */
    String planId;
    int reinvestStatus;
    boolean reinvestable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setBarTitle("续投详情");
        showBackButton();

        this.planId = getActivity().getIntent().getStringExtra("id");
        this.reinvestStatus = getActivity().getIntent().getIntExtra("reinvestStatus", 0);
        this.reinvestable = getActivity().getIntent().getBooleanExtra("isReinvestable", false);
        // Cancel is enabled only when the share is reinvestable and its status is 1; e.g. status
        // 2, or a share that can't be reinvested, gets a grey, unclickable button and a note that
        // reinvesting can't be cancelled within 7 days of maturity.
        if (reinvestable && reinvestStatus == 1) {
            cancelButton.setBackgroundResource(R.drawable.button_with_no_radius);
            cancelButton.setClickable(true);
        } else {
            cancelButton.setBackgroundColor(Color.LTGRAY);
            cancelButton.setClickable(false);
            warningText.setText("注：续投预期收益、预计计息日期等仅供参考，实际情况以具体投资结果为准。项目到期7日内，无法取消续投。");
        }
        // The button is visible in both cases, while the details stay hidden until a load
        // succeeds.
        cancelButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        loadDetail();
    }


    private void loadDetail() {
        ReinvestService.getReinvestDetail(this, planId, new ResponseCallback<ReinvestDetail>() {
            @Override
            public void onSuccess(ReinvestDetail reinvestDetail) {
                // A null result leaves the scroll view invisible.
                if (reinvestDetail != null) {
                    bindDetail(reinvestDetail);
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    private void bindDetail(ReinvestDetail reinvestDetail) {
        investAmountText.setText(MoneyFormat.formatMoney(reinvestDetail.getInvestTotalAmount()));
        // Fixed label; only the promotional rate comes from the response, prefixed with "+" and
        // suffixed with "%".
        investRateText.setText("平台收益率");
        addRateText.setText("+" + reinvestDetail.getPromotionalAnnualInterestRate() + "%");
        // The investment period is shown in months.
        investTermText.setText(reinvestDetail.getInvestmentPeriod() + "个月");
        investIncomeText.setText(MoneyFormat.formatMoney(reinvestDetail.getToBeCollectedInterest()));
        reInvestTimeText.setText(reinvestDetail.getReinvestTime());
        haveInterestTimeText.setText(reinvestDetail.getReinvestStartAndEndTime());
        scrollView.setVisibility(View.VISIBLE);
    }

    @ViewClick(R.id.cancleReInvest)
    public void onClickCancleReInvest(View v) {
        // The cancel request is sent only after the user confirms the dialog.
        PopupDialogs.showOptionalConfirm((BaseActivity) getActivity(),
                "确定", "取消此次续投申请？", new AgreementTextHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        ReinvestService.cancelFinancePlanReinvest(ReinvestDetailFragment.this, planId, new ResponseCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean abolishReinvest) {
                                // A false result does nothing, so the page stays open and no
                                // refresh flag is raised.
                                if (abolishReinvest) {
                                    showToast("成功取消续投");
                                    RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, true);
                                    // FinancePlanDetailFragment.onResume clears this flag and
                                    // reloads its share, so it reflects the cancellation.
                                    RefreshFlagStore.setRefreshFlag(FinancePlanDetailFragment.class, true);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public boolean handleError(ApiError error) {
                                return false;
                            }
                        });
                    }
                });
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "MyDingReInvestDetail";
    }

}
