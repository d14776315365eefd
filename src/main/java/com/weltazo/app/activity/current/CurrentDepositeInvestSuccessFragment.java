/*
 * Shows the outcome of an invest. It reads the CurrentInvest stored under currentInvest in the
 * launching intent's extras and prints the amount, the date earnings start and the first
 * settlement date. The OK button opens the current product data page.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CurrentInvest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@ActivityLayout(value = R.layout.current_deposite_invest_success)
public class CurrentDepositeInvestSuccessFragment extends BaseFragment {
    @ViewInject(value = R.id.investAmount)
    private TextView investAmountView;
    @ViewInject(value = R.id.releaseDate)
    private TextView releaseDateView;
    @ViewInject(value = R.id.firstSettleDate)
    private TextView settleDateView;
    
    /**
     * Filled from the intent in showInvestResult; not read again after that.
     */
    private CurrentInvest invest;
    /**
     * Month, day and the weekday name in the China locale. For example, 5 March gives 03月05日
     * followed by two spaces and the weekday.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM月dd日  E", Locale.CHINA);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("转入活期宝");
        showBackButton();
        showInvestResult();
    }
    
    private void showInvestResult() {
        // Needs extras containing currentInvest, as put by CurrentDepositeInvestFragment. If
        // getExtras() returns null, this line throws.
        invest = (CurrentInvest) getActivity().getIntent().getExtras().getSerializable("currentInvest");
        investAmountView.setText("成功购买" + MoneyFormat.format(invest.getInvestAmount()) + "活期宝");
        // The release date and first settle date share the same format, each followed by a fixed
        // suffix.
        releaseDateView.setText(dateFormat.format(invest.getReleaseDate()) + "开始计算收益");
        settleDateView.setText(dateFormat.format(invest.getFirstSettleDate()) + "收益到账");
    }
    
    @ViewClick(value = R.id.okButton)
    public void okButtonOnClick(View view) {
        // Starts the product data page as a new activity rather than going back.
        startActivity2(CurrentDepositeDataFragment.class);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentDepositeInvestSuccessFragment";
    }
}
