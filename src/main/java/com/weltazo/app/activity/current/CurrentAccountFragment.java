/*
 * Shows the user's current-account summary. On creation it requests the account once, and the
 * callback fills five labels. The total is the sum of the released, unreleased and
 * redeem-processing amounts. Two buttons open the invest and redeem pages.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.DecimalUtil;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CurrentAccount;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;

import java.math.BigDecimal;

@ActivityLayout(value = R.layout.current_account)
public class CurrentAccountFragment extends BaseFragment {
    @ViewInject(value = R.id.dailyIncome)
    private TextView dailyIncomeView;
    @ViewInject(value = R.id.totalAmount)
    private TextView totalAmountView;
    @ViewInject(value = R.id.totalReleasedAmount)
    private TextView totalReleasedView;
    @ViewInject(value = R.id.annualInterestRate)
    private TextView annualRateView;
    @ViewInject(value = R.id.totalIncome)
    private TextView totalIncomeView;
    
    /**
     * The last account received in onSuccess; null until the first load succeeds. No method in
     * this class reads it back.
     */
    private CurrentAccount account;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的活期宝");
        showBackButton();
        loadAccount();
    }
    
    public void loadAccount() {
        CurrentRequests.loadCurrentAccount(this, new ResponseCallback<CurrentAccount>() {
            @Override
            public void onSuccess(CurrentAccount account) {
                CurrentAccountFragment.this.account = account;
                
                // Daily income text is chosen in three ways: a fixed fallback label when
                // getDailyIncome() is null, the formatted qty when qty is set, or the sub text
                // otherwise.
                String dailyIncome = "暂无收益";
                if (account.getDailyIncome() != null) {
                    if (account.getDailyIncome().getQty() != null) {
                        dailyIncome = MoneyFormat.format(account.getDailyIncome().getQty());
                    } else {
                        dailyIncome = account.getDailyIncome().getSub();
                    }
                }
                
                // Each of the three amounts goes through DecimalUtil.safeValue before adding. For
                // example, 100.00 released, 50.00 unreleased and 20.00 in redeem processing give
                // 170.00.
                BigDecimal totalAmount = DecimalUtil.safeValue(account.getTotalReleasedAmount()).
                        add(DecimalUtil.safeValue(account.getUnreleasedAmount())).
                        add(DecimalUtil.safeValue(account.getRedeemProcessingAmount()));
                dailyIncomeView.setText("今日收益(元):" + dailyIncome);
                totalAmountView.setText("总金额(元):" + MoneyFormat.format(totalAmount));
                // The released amount is formatted directly, without safeValue, unlike its use in
                // the total above.
                totalReleasedView.setText("已计息金额(元):" + MoneyFormat.format(account.getTotalReleasedAmount()));
                annualRateView.setText("万分收益(元):" + MoneyFormat.format(account.getAnnualInterestRate()));
                // Total income is shown as its raw qty value, without MoneyFormat, unlike the
                // other amounts.
                totalIncomeView.setText("累计收益(元):" + account.getTotalIncome().getQty());
            }

            @Override
            public boolean handleError(ApiError apiError) {
                // Returns false and changes no view, so the labels keep their layout text.
                return false;
            }
        });
    }
    
    @ViewClick(value = R.id.investButton)
    public void investButtonOnClick(View view) {
        // Opens the invest page without passing any account data.
        startActivity2(CurrentDepositeInvestFragment.class);
    }
    
    @ViewClick(value = R.id.redeemButton)
    public void redeemButtonOnClick(View view) {
        // Opens the redeem page, which loads its own preparation data.
        startActivity2(CurrentRedeemFragment.class);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentAccountFragment";
    }
}
