/*
 * Lets the user move money into the current product. On creation it loads the product detail and
 * fills the rate, the sold-out text or investable amount, the investor count and the cached user's
 * cash. A button click then parses the typed amount and sends an invest request with the loaded
 * detail's id. On success the CurrentInvest result goes to the success page as the currentInvest
 * extra. The click therefore needs detail to have been loaded first.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.bean.current.CurrentDetail;
import com.weltazo.app.bean.current.CurrentInvest;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.current_deposite_invest)
public class CurrentDepositeInvestFragment extends BaseFragment {
    @ViewInject(value = R.id.annualInterestRate)
    private TextView rateView;
    @ViewInject(value = R.id.investableAmount)
    private TextView investableView;
    @ViewInject(value = R.id.totalInvestorCount)
    private TextView investorCountView;
    @ViewInject(value = R.id.cash)
    private TextView cashView;
    @ViewInject(value = R.id.investAmount)
    private EditText amountInput;
    @ViewInject(value = R.id.investButton)
    private Button investButton;

    /**
     * Set in loadDetail's onSuccess; investButtonOnClick reads its current id.
     */
    private CurrentDetail detail;
    /**
     * Cash from the cached UserProfile; stays null when no profile is cached. Nothing in this
     * class compares it with the typed amount.
     */
    private BigDecimal cash;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("转入活期宝");
        showBackButton();
        loadDetail();
    }

    public void loadDetail() {
        CurrentRequests.loadCurrentDetail(this, new ResponseCallback<CurrentDetail>() {
            @Override
            public void onSuccess(CurrentDetail detail) {
                CurrentDepositeInvestFragment.this.detail = detail;
                rateView.setText(detail.getAnnualInterestRate() + "%");
                // Only this branch changes the button, and nothing here makes it clickable again.
                // The other branch shows a fixed 1000 that does not come from detail.
                if (detail.getIsSoldout()) {
                    investableView.setText("已售罄");
                    // 投资按钮变成不可点击
                    investButton.setClickable(false);
                } else {
                    // 可投金额暂为固定值
                    BigDecimal investableAmount = new BigDecimal(1000);
                    investableView.setText("" + MoneyFormat.format(investableAmount));
                }
                // Concatenating with an empty string turns the count into text for setText.
                investorCountView.setText("" + detail.getTotalInvestorCount());

                // Cash comes from UserCache, not from this response. With no cached profile the
                // cash label keeps its layout text.
                UserProfile profile = UserCache.getUserProfile();
                if (profile != null) {
                    cash = profile.getCash();
                    cashView.setText(MoneyFormat.format(cash));
                }
            }

            @Override
            public boolean handleError(ApiError apiError) {
                return false;
            }
        });
    }
    
    @ViewClick(value = R.id.investButton)
    public void investButtonOnClick(View view) {
        String investAmount = amountInput.getText().toString();
        // Empty input, or text that does not parse as a BigDecimal, gets the amount toast.
        if (TextUtils.isEmpty(investAmount)) {
            showToast("请输入投资金额");
        } else {
            BigDecimal amount;
            try {
                // For example, 100.50 parses, and 1e2 also parses because BigDecimal accepts
                // exponent notation. abc throws, shows the toast and returns before any request.
                amount = new BigDecimal(investAmount);
            } catch (NumberFormatException e) {
                showToast("请输入投资金额");
                return;
            }
            // Uses detail.getCurrentId(), so a click before loadDetail has succeeded finds detail
            // still null.
            CurrentRequests.investCurrent(
                    this, 
                    detail.getCurrentId(), 
                    amount, 
                    new ResponseCallback<CurrentInvest>() {
                @Override
                public void onSuccess(CurrentInvest invest) {
                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                    // CurrentDepositeInvestSuccessFragment reads this same currentInvest key with
                    // getSerializable.
                    params.put("currentInvest", invest);
                    startActivityWithExtras(CurrentDepositeInvestSuccessFragment.class, params);
                }
    
                @Override
                public boolean handleError(ApiError apiError) {
                    // Returns false with no view change, and the page stays open.
                    return false;
                }
            });
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentDepositeInvestFragment";
    }
}
