/*
 * Lets the user move money out of the current account. Pulling the refresh layout, which setupPage
 * starts at once, loads the redemption preparation and fills in the quota, arrival time and fee
 * text; the button is enabled only when the quota is positive. Typed amounts are limited to two
 * decimals, and once the period's free redemptions are used up the fee and net amount are shown as
 * the user types. Tapping the button checks the amount against the loaded preparation, asks the
 * user to confirm the fee when no free redemption is left, then collects the pay password and
 * submits. On success it flags the current finance index page for refresh and opens the result
 * page with the response.
 */
package com.weltazo.app.activity.current;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.activity.CurrentFinanceIndexFragment;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.InputControl;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.RedeemCurrentAccountPreparation;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 活期赎回
 */
@ActivityLayout(value = R.layout.turn_out)
public class TurnOutFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(value = R.id.invest_amount_text)
    EditText amountInput;//赎回的金额
    @ViewInject(value = R.id.turn_out)
    Button turnOutButton;//赎回按钮
    @ViewInject(value = R.id.list_layout)
    BGARefreshLayout refreshLayout;
    /**
     * Set only by a successful load; the click handler and the text watcher read it without a null
     * check, so they rely on that load having finished first.
     */
    RedeemCurrentAccountPreparation preparation;
    @ViewInject(value = R.id.llContent)
    private View contentLayout;
    @ViewInject(value = R.id.redeemableAmount)
    private TextView redeemableAmountText;//当前账户余额
    @ViewInject(value = R.id.accountDelayDays)
    private TextView accountDelayDaysText;//预计到账时间
    @ViewInject(value = R.id.description)
    private TextView descriptionText;//描述文案

    /**
     * Passed to updateTurnOutButton; the value 1 is the enabled state and has no constant.
     */
    private final static int STATE_DISABLED = 2;//按钮不可用

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setBarTitle("转出活期宝");
        this.showBackButton();
        this.setupPage();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void setupPage() {
        // Filters run on each edit before the text changes, so the watcher added next only sees
        // amounts that passed the two-decimal limit.
        this.amountInput.setFilters(new InputFilter[]{amountFilter});
        //添加文本变化监听
        this.amountInput.addTextChangedListener(this.amountWatcher);
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which performs the first
        // load of the preparation; later pulls reload it the same way.
        refreshLayout.beginRefreshing();
    }
    @ViewClick(value = R.id.invest_amount_text)
    public  void invest_amount(View view){
        if(amountInput.getText().toString().length()>0) {
            if (amountInput.getText().toString().substring(0, 1).equals("0")) {
                amountInput.setText(amountInput.getText().toString().substring(1,amountInput.getText().toString().length()));
            }
        }
        focusAmountInput(this.amountInput);
        amountInput.setText("");

    }

    //获取焦点与软键盘弹出逻辑
    private void focusAmountInput(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 调整输入光标
        editText.setSelection(editText.getText().toString().length());
        // 调出软键盘
        InputMethodManager imm = (InputMethodManager) editText
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        if(amountInput.getText().toString().equals("0")){
            editText.setText("");
        }
    }
    @Override
    public String getPageTag(){
        return "TurnOutFragment";
    }

    private void loadPreparation() {
        CurrentRequests.loadRedeemPreparation(this, new ResponseCallback<RedeemCurrentAccountPreparation>() {
            @Override
            public void onSuccess(RedeemCurrentAccountPreparation result) {
                // Kept for the click handler and the text watcher, which read the quota, free
                // counts and fee rate from it.
                preparation = result;
                // The content stays hidden until the first successful load.
                contentLayout.setVisibility(View.VISIBLE);

                redeemableAmountText.setText(MoneyFormat.format(result.getRedeemQuota()));//当前账户余额
                accountDelayDaysText.setText("预计到账时间：" + result.getAccountDelayDays());//预计到账时间
                descriptionText.setText(result.getDescription());//描述文案
                // Remaining free redemptions are the period's free count minus those already used;
                // for example 3 free and 3 used leaves 0, so the fee-rate note and the "确认转出"
                // label are shown instead.
                if((result.getFreeRedeemCountPerPeriod().intValue()-result.getRedeemedCountPerPeriod().intValue())>0){
                    turnOutButton.setText("免费转出");
                    descriptionText.setText(result.getDescription());
                }else{
                    descriptionText.setText("本月免费转出次数已用完,超过次数将收取"+preparation.getRedeemFeeRate()+"%手续费。");
                    turnOutButton.setText("确认转出");
                }

                // compareTo returns 1 only for a strictly larger value, so a zero or missing quota
                // leaves the button disabled.
                if(result.getRedeemQuota()!=null&&result.getRedeemQuota().compareTo(new BigDecimal(0)) == 1){
                    updateTurnOutButton(1);
                }else{
                    updateTurnOutButton(STATE_DISABLED);
                }
                // Ending the refresh on both success and error stops the pull indicator either
                // way.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean handleError(ApiError apiError) {
                refreshLayout.endRefreshing();
                return false;
            }

        });
    }
    //根据按钮的状态确定按钮的变化颜色
    public void updateTurnOutButton(int state) {
        // Any state other than 1 or STATE_DISABLED leaves the button unchanged.
        switch (state) {
            case 1://按钮可以点
                turnOutButton.setBackgroundColor(getResources().getColor(R.color.style_color));
                turnOutButton.setClickable(true);
                break;

            case STATE_DISABLED://按钮不可点
                turnOutButton.setBackgroundColor(getResources().getColor(R.color.gray4));
                turnOutButton.setClickable(false);
                break;
        }

    }
    @ViewClick(value = R.id.turn_out)
    public void turn_outOnclick(View view) {
        // A lone "." is rejected here because new BigDecimal(".") would throw below.
        if (TextUtils.isEmpty(this.amountInput.getText().toString()) || ".".equals(this.amountInput.getText().toString())) {
            showMessage("请输入转出额度",true);
        } else {
            final String amountStr = this.amountInput.getText().toString();
            final BigDecimal amount = new BigDecimal(amountStr);
                // Zero and negative amounts fail this check, since compareTo returns 1 only when
                // the amount is strictly greater than zero.
                if (amount.compareTo(new BigDecimal(0)) != 1) {
                    amountInput.setText("");
                    showMessage("请重新输入，转出额度必须大于0", true);
                } else {
                    //转出的金额大于可转出金额
                    if (preparation.getRedeemQuota().compareTo(amount) == -1) {
                        amountInput.setText("");
                        showMessage("请重新输入，输入额度不能大于可转出金额", true);
                    } else {
                        //本月还有免费转出次数，直接走密码输入的逻辑
                        if ((preparation.getFreeRedeemCountPerPeriod().intValue() - preparation.getRedeemedCountPerPeriod().intValue()) > 0) {
                              // With a free redemption left, no fee confirmation is needed and the
                              // password dialog opens directly.
                              doRedeem(amount);
                        } else {//本月免费转出次数已用完，先确认手续费
                            //手续费 = 转出金额 * 费率 / 100
                            BigDecimal fee = amount.multiply(new BigDecimal(String.valueOf(preparation.getRedeemFeeRate()))).divide(new BigDecimal(100));
                            // The fee is rounded half up to cents; for example 1000 at a rate of
                            // 0.5 gives 1000 × 0.5 / 100 = 5.00, shown as 5.0 once turned into a
                            // float.
                            BigDecimal bigDecimal = fee.setScale(2,BigDecimal.ROUND_HALF_UP);
                            float feeRate = bigDecimal.floatValue();

                            String message = "你本次转出会收取" + feeRate + "元手续费，是否继续转出？";
                            // doRedeem runs only from the confirm callback, so the redemption goes
                            // ahead only after the user accepts the fee.
                            PopupDialogs.showCustomConfirm((BaseActivity) getActivity(), "确认", message, new AgreementTextHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    doRedeem(amount);
                                }
                            });
                        }
                    }
                }
        }
    }

    //输入密码的操作
    private void doRedeem(BigDecimal amount) {
        // The dialog shows the raw input text as the amount, while the request sends the
        // BigDecimal parsed before the dialog opened.
        PopupDialogs.showPayPasswordDialog((BaseActivity) getActivity(), "转出活期宝", amountInput.getText().toString(), getNetworkSession(), new PopupDialogs.OnPayPasswordCompleteListener() {
            @Override
            public void onComplete(String password) {

                // The password from the dialog goes straight into the redeem request together with
                // the checked amount.
                CurrentRequests.redeemCurrentAccount(TurnOutFragment.this, amount, password, new ResponseCallback<RedeemCurrentAccountResp>() {
                    @Override
                    public void onSuccess(RedeemCurrentAccountResp resp) {
                        // Marks the current finance index page as stale so it can reload its
                        // balances when shown again.
                        RefreshFlagStore.setRefreshFlag(CurrentFinanceIndexFragment.class, true);

                        Map<String, Serializable> extras = new HashMap<>();
                        // The key must match the one TurnOutSuccessFragment reads in its
                        // setupPage.
                        extras.put("redeemCurrentAccountResp", resp);
                        startActivityWithExtras(TurnOutSuccessFragment.class, extras);
                        // Finishing this activity keeps the back button from returning to a form
                        // whose redemption was already submitted.
                        getActivity().finish();
                    }

                    @Override
                    public boolean handleError(ApiError arg0) {
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each pull-to-refresh reloads the preparation, replacing the quota, counts and fee rate
        // that the checks use.
        loadPreparation();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off loading more, since the page has a single set of data.
        return false;
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    //限制输入最多两位小数
    InputFilter amountFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A null result keeps the typed text unchanged; only a shortened source replaces it.
            CharSequence result = null;

            if (!"".equals(source.toString())) {
                String[] numAll = dest.toString().split("\\.");
                // Only an amount that already has a decimal point is limited; digits before the
                // point are not restricted.
                if (numAll.length > 1) {
                    String temp = numAll[1];
                    int length = temp.length();
                    length++;
                    // num equals the number of existing decimals minus one, so it becomes positive
                    // once two decimals are present.
                    int num = length - 2;
                    if (num > 0) {
                        // For example, with "3.45" in the field and "6" typed, num is 1 and the
                        // subsequence from 0 to max(0, 1 − 1) is empty, so the digit is dropped;
                        // with "3.4" num is 0 and the digit is kept.
                        result = source.subSequence(start, Math.max(start, end - num));
                    }
                }
            }

            return result;
        }
    };
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty or one-character entry shows no fee figure; it only restores the general
            // fee-rate note when no free redemptions remain.
            if (TextUtils.isEmpty(s) || s.length() <= 1) {
                if ((preparation.getFreeRedeemCountPerPeriod().intValue()-preparation.getRedeemedCountPerPeriod().intValue()) <= 0){
                    descriptionText.setText("本月免费转出次数已用完,超过次数将收取"+preparation.getRedeemFeeRate()+"%手续费。");
                }

            } else {
                // InputControl.normalize runs on the field before the fee text is computed from
                // it.
                InputControl.normalize(amountInput);
                if (!s.equals(".") && (preparation.getFreeRedeemCountPerPeriod().intValue()-preparation.getRedeemedCountPerPeriod().intValue()) <= 0) {
                    // For entries of two or more characters with no free redemption left, for
                    // example 200 at a rate of 0.5 gives a fee of 1.00, shown as 1.0, and a net
                    // increase of 199.0.
                    BigDecimal bigDecimal = new BigDecimal(s.toString()).multiply(new BigDecimal(String.valueOf(preparation.getRedeemFeeRate()))).divide(new BigDecimal(100));
                    bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
                    float fee = bigDecimal.floatValue();
                    float netAmount = Float.valueOf(amountInput.getText().toString())-fee;
                    descriptionText.setText("本月免费转出次数已用完,本次转出手续费:"+fee+"元,转出成功后账户余额将增加:"+netAmount+"元");
                    turnOutButton.setText("确认转出");
                }else if ((preparation.getFreeRedeemCountPerPeriod().intValue()-preparation.getRedeemedCountPerPeriod().intValue()) <= 0) {
                    descriptionText.setText("本月免费转出次数已用完,超过次数将收取"+preparation.getRedeemFeeRate()+"%手续费。");
                }

            }



        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {

        }


    };


}
