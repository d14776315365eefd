/*
 * Shows a confirmation screen after an order, choosing one of three layouts from the hosting
 * activity's int extra "actionType": 4 for an appointment, 5 for a finance-plan deposit and 6 for
 * a loan purchase. Each branch reads its own serializable extra, sets the title and fills the info
 * text views. The done button closes the activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppointmentSuccess;
import com.weltazo.app.bean.FinancePlanInvestSuccess;
import com.weltazo.app.bean.LoanInvestSuccess;

@ActivityLayout(R.layout.order_success)
public class OrderSuccessFragment extends BaseFragment {

    @ViewInject(R.id.info1)
    private TextView info1Text;
    @ViewInject(R.id.info2)
    private TextView info2Text;
    @ViewInject(R.id.info3)
    private TextView info3Text;
    @ViewInject(R.id.info4)
    private TextView info4Text;
    @ViewInject(R.id.info5)
    private TextView info5Text;

    @ViewInject(R.id.pre_text)
    private TextView preText;
    @ViewInject(R.id.cun_text)
    private TextView cunText;

    @Override
    public String getPageTag() {
        return "OrderSuccessFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int productType = getActivity().getIntent().getIntExtra("actionType", 0);
        // Any other value, including the default 0 when the extra is absent, matches no case and
        // leaves the views as the layout defines them.
        switch (productType) {
            case 4:
                showAppointmentSuccess();
                break;
            case 5:
                showFinanceSuccess();
                break;
            case 6:
                showLoanSuccess();
                break;
        }

    }

    public void showAppointmentSuccess() {
        setBarTitle("预约成功");
        // preText is shown only for appointments and cunText only for finance-plan deposits; the
        // loan branch shows neither.
        preText.setVisibility(View.VISIBLE);
        // Expects the caller to have put an AppointmentSuccess under "appointmentSuccess". The
        // other branches read "financePlanInvestSuccess" and "loanInvestSuccess" instead.
        AppointmentSuccess appointmentSuccess = (AppointmentSuccess) getActivity().getIntent().getSerializableExtra("appointmentSuccess");
        info1Text.setText("预约存入成功");
        info2Text.setText("存入金额：" + MoneyFormat.format(appointmentSuccess.getTotalAmount()) + "元");
        info3Text.setText("存入期限：" + appointmentSuccess.getTermCount() + appointmentSuccess.getTermUnitDescription());
        info4Text.setText("预计计息时间：" + appointmentSuccess.getWaitDaysStr() + "后");
    }

    public void showFinanceSuccess() {
        setBarTitle("存入成功");
        cunText.setVisibility(View.VISIBLE);
        FinancePlanInvestSuccess financePlanInvestSuccess = (FinancePlanInvestSuccess) getActivity().getIntent().getSerializableExtra("financePlanInvestSuccess");
        info1Text.setText("存入成功");
        info2Text.setText("存入金额：" + MoneyFormat.format(financePlanInvestSuccess.getInvestAmount()) + "元");
        info3Text.setText("存入期限：" + financePlanInvestSuccess.getTermcount() + financePlanInvestSuccess.getTermUnitDescription());
        // info5Text is filled only in this branch. The expected-return line is split into this
        // label and the sum below.
        info4Text.setText("预期收益");
        // The two interest parts are added together before the principal is added. With 1000
        // invested, annual interest 50 and promotional interest 10, the line reads
        // 1000元＋60元＝1060元.
        info5Text.setText(
                financePlanInvestSuccess.getInvestAmount() + "元＋" + financePlanInvestSuccess.getAnnualInterest().add(financePlanInvestSuccess.getPromotionalAnnualInterest())
                        + "元＝" + financePlanInvestSuccess.getInvestAmount().add(financePlanInvestSuccess.getAnnualInterest().add(financePlanInvestSuccess.getPromotionalAnnualInterest())) + "元"
        );
    }

    public void showLoanSuccess() {
        setBarTitle("购买成功");
        LoanInvestSuccess loanInvestSuccess = (LoanInvestSuccess) getActivity().getIntent().getSerializableExtra("loanInvestSuccess");
        info1Text.setText("购买成功");
        info2Text.setText("购买金额：" + MoneyFormat.format(loanInvestSuccess.getInvestAmount()) + "元");
        info3Text.setText("购买期限：" + loanInvestSuccess.getLeftTermCount() + "个月");
        // The expected return here is the principal still to be collected plus the interest still
        // to be collected. Both parts and their sum go through MoneyFormat.
        info4Text.setText("预期收益：" + MoneyFormat.format(loanInvestSuccess.getToBeCollectedPrincipal()) + "元+" + MoneyFormat.format(loanInvestSuccess.getToBeCollectedInterest()) + "元=" + MoneyFormat.format(loanInvestSuccess.getToBeCollectedPrincipal().add(loanInvestSuccess.getToBeCollectedInterest())) + "元");
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(R.id.ding_btn)
    public void onDingBtnClick(View view) {
        // Finishing the activity is the only action here; no result is set.
        getActivity().finish();
    }
}
