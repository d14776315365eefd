/*
 * Lets the user move money out of the current account. On creation it loads redeem preparation
 * data (redeemable amount, delay days and description) into labels. The redeem button checks the
 * amount and pay password fields, parses the amount and sends both to redeemCurrentAccount. On
 * success the response goes to CurrentRedeemSuccessFragment as the redeemCurrentAccountResp extra.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.RedeemCurrentAccountPreparation;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.current_redeem)
public class CurrentRedeemFragment extends BaseFragment {
    @ViewInject(value = R.id.redeemableAmount)
    private TextView redeemableView;
    @ViewInject(value = R.id.accountDelayDays)
    private TextView delayDaysView;
    @ViewInject(value = R.id.description)
    private TextView descriptionView;
    @ViewInject(value = R.id.amount)
    private EditText amountInput;
    @ViewInject(value = R.id.payPassword)
    private EditText passwordInput;
    
    /**
     * Both fields are read again from the inputs on every click, so they only hold the last
     * click's values.
     */
    private String amountText;
    private String passwordText;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("转出活期宝");
        showBackButton();
        loadPreparation();
    }
    
    public void loadPreparation() {
        CurrentRequests.loadRedeemPreparation(this, new ResponseCallback<RedeemCurrentAccountPreparation>() {
            @Override
            public void onSuccess(RedeemCurrentAccountPreparation preparation) {
                // The redeemable amount goes through MoneyFormat. Delay days and description below
                // are shown as returned, after their prefixes.
                redeemableView.setText("可转出金额(元):" + MoneyFormat.format(preparation.getRedeemableAmount()));
                delayDaysView.setText("预计到账时间:" + preparation.getAccountDelayDays());
                descriptionView.setText("描述:" + preparation.getDescription());
            }

            @Override
            public boolean handleError(ApiError apiError) {
                // Returns false with no view change.
                return false;
            }
        });
    }
    
    @ViewClick(value = R.id.redeemButton)
    public void redeemButtonOnClick(View view) {
        amountText = amountInput.getText().toString();
        passwordText = passwordInput.getText().toString();
        // Amount is checked before password, so only the first missing field gets a toast. An
        // amount that does not parse as a BigDecimal gets the amount toast.
        if (TextUtils.isEmpty(amountText)) {
            showToast("请输入转出金额");
        } else if (TextUtils.isEmpty(passwordText)) {
            showToast("请输入支付密码");
        } else {
            BigDecimal amount;
            try {
                // For example, 50 parses and the request goes out. Text that does not parse shows
                // the amount toast and returns before any request.
                amount = new BigDecimal(amountText);
            } catch (NumberFormatException e) {
                showToast("请输入转出金额");
                return;
            }
            // The password is sent exactly as typed, with no trimming.
            CurrentRequests.redeemCurrentAccount(
                    this, 
                    amount, 
                    passwordText, 
                    new ResponseCallback<RedeemCurrentAccountResp>() {
                @Override
                public void onSuccess(RedeemCurrentAccountResp resp) {
                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                    // The success page receives the response under this key.
                    params.put("redeemCurrentAccountResp", resp);
                    startActivityWithExtras(CurrentRedeemSuccessFragment.class, params);
                }

                @Override
                public boolean handleError(ApiError apiError) {
                    // Returns false; the typed amount and password stay in the inputs.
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
        return "CurrentDepositeDataFragment";
    }
}
