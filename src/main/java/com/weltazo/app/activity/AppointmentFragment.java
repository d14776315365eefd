/*
 * Runs the form for booking a fixed-term deposit: it reads an AppointmentProduct from the
 * launching intent, shows its wait days, rate, term and the cash balance, and lets the user enter
 * an amount and choose a coupon. amountWatcher passes every edit to CouponSelector and
 * DingCalculator, which keep the coupon state and the projected-earnings panel in step with the
 * typed amount. A deposit tap runs a fixed chain of checks and then does one of four things: shows
 * a message, opens recharge for the shortfall, warns about an unused coupon, or submits through
 * FinancePlanRequests.makeAppointment. The handler re-enables the deposit button 500 ms after each
 * tap, and a child result of 200 re-runs the same submit path.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardPanel;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.CouponSelector;
import com.weltazo.app.activity.control.DingCalculator;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.ActionClickListener;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.AppointmentSuccess;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约定存宝
 */
@ActivityLayout(value = R.layout.enter_pre_ding)
public class AppointmentFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Scrolled to the bottom whenever the number pad opens, so the amount field and button stay in
     * view.
     */
    @ViewInject(value = R.id.scrollView)
    ScrollView scrollView;

    /**
     * Pull-to-refresh host; it is also handed to fetchCoupons, so the coupon request receives the
     * layout it may need to stop refreshing.
     */
    @ViewInject(value = R.id.list_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.rl_bonus)
    private View bonusLayout;
    @ViewInject(value = R.id.rl_bonus_text)
    private TextView bonusText;
    @ViewInject(value = R.id.more)
    ImageView moreImage;
    @ViewInject(value = R.id.TXT2)
    TextView infoText2;
    @ViewInject(value = R.id.TXT3)
    TextView infoText3;
    @ViewInject(value = R.id.TXT4)
    TextView infoText4;
    @ViewInject(value = R.id.txt_wait_time)
    TextView waitTimeText;
    @ViewInject(value = R.id.rate)
    TextView rateText; // 年化收益
    @ViewInject(value = R.id.time)
    TextView timeText; // 存入期限
    @ViewInject(value = R.id.account_balance)
    TextView balanceText; // 账户余额
    /**
     * Source of the amount for every path: the watcher, saveAppointment, OnclickMax and the tap
     * handler all read or rewrite its text.
     */
    @ViewInject(value = R.id.invest_amount_text)
    EditText investAmountInput;// 存入金额
    @ViewInject(value = R.id.cun_button)
    // 存入按钮
    Button depositButton;

    /**
     * Read from the launching intent in setupPage. Most handlers here dereference it, so it must
     * be set before coupons are fetched or a click is handled.
     */
    AppointmentProduct product;
    /**
     * Built in onActivityCreated after setupPage, so amountWatcher, onResume and the click
     * handlers all rely on that order to find it non-null.
     */
    CouponSelector couponController;
    DingCalculator calculatorController;
    /**
     * Bound in onActivityCreated; OnclickMax hides the pad through it and focusAmountInput shows
     * it.
     */
    KeyboardHelper keyboardHelper;
    @ViewInject(value = R.id.calculator)
    private TextView calculatorText;

    @ViewInject(value = R.id.calculator_content)
    private View calculatorContent;
    @ViewInject(value = R.id.ani_below_views)
    private View animatedBelowViews;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "EnterPreDingFragment";
    }

    // 为实时改动输入金额和加息券选项做准备
    TextWatcher amountWatcher = new TextWatcher() {

        // Fires on every change, including setText calls made by this class (clearing bad input,
        // OnclickMax), so coupon eligibility and the earnings panel are recomputed each time.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            couponController.onAmountChanged(s, investAmountInput, bonusText);
            calculatorController.updateResult(s.toString(), product, calculatorText, calculatorContent,
                    animatedBelowViews);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("\u9884\u7ea6\u5b9a\u5b58\u5b9d");
        EnterDingFragment.setBackBarLabel(this, "");

        // Must run first: it reads product from the intent, and fetchCoupons below dereferences
        // product.getType().
        setupPage();
        // 设置定存按钮不可用
        setDepositButtonEnabled(depositButton, false);

        // 初始化优惠券和计算显示控制
        couponController = new CouponSelector();
        // The coupon request receives the refresh layout, deposit button, bonus views and amount
        // field; pull-to-refresh repeats this exact call.
        couponController.fetchCoupons(2, this, product.getType(), getNetworkSession(), refreshLayout, depositButton,
                bonusLayout, bonusText, investAmountInput);
        calculatorController = new DingCalculator(getActivity());
        // 隐藏计算控制区域
        calculatorContent.setVisibility(View.GONE);
        // 界定小键盘处理
        keyboardHelper = bindKeyboard(investAmountInput, 1);
        // The scroll is posted instead of run directly, so it executes after the current show
        // callback returns and the layout has had a chance to change.
        keyboardHelper.setOnShowListener(new KeyboardPanel.OnShowListener() {

            @Override
            public void onShow() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        // 显示定存宝开始计息时间，与存入期限
        updateProductInfo();

    }

    @Override
    public void onResume() {
        // The balance is re-read from the network session on success rather than taken from the
        // returned User; the two coupon recalculations below do not wait for this load.
        AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
            @Override
            public void onSuccess(User result) {
                balanceText.setText(MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
            }
        });
        couponController.resetMaxAmount(getNetworkSession());
        couponController.computeMaxDeduction(getNetworkSession());
        super.onResume();
    }

    @Override
    public void setupPage() {
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // Null when the extra is missing; updateProductInfo checks for that, but the click
        // handlers and coupon fetch do not.
        product = (AppointmentProduct) this.getActivity().getIntent().getSerializableExtra("AppointmentProduct");

        // 存入金额
        if (!AppConfig.getDefaultFixedAmount().equals("0")) {
            investAmountInput.setText(AppConfig.getDefaultFixedAmount());
        }
        investAmountInput.addTextChangedListener(amountWatcher);

        bonusLayout.setClickable(false);

        // 协议文字部分
        AgreementTextHelper.setClickableTail(infoText2, infoText3, infoText4, (BaseActivity) getActivity(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // Confirming the agreement text opens protocol page 2; handleError returns
                        // false for any error.
                        ContractNavigator.openProtocolPage(getFragment(), 2);
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        return false;
                    }
                });
    }

    // 显示定存宝开始计息时间，与存入期限
    private void updateProductInfo() {
        // Guards against a missing product, leaving the info fields as laid out.
        if (product != null) {
            waitTimeText.setText(product.getWaitDays() + "\u5de5\u4f5c\u65e5\u5185");
            rateText.setText("\u9884\u671f\u5e74\u5316" + product.getRateStringNoEnter()); // 年化收益
            timeText.setText("\u5b58\u5165\u671f\u9650" + product.getTermCount() + product.getTermUnitDescription()); // 存入期限
            balanceText.setText(MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
        }
    }

    /**
     * Sets clickability and background together, so the button never looks enabled while ignoring
     * taps, or the other way round.
     */
    public static void setDepositButtonEnabled(Button depositButton, boolean enabled) {
        if (enabled) {
            depositButton.setClickable(true);
            depositButton.setBackgroundResource(R.drawable.selector_shape_button_preding_0radius);
        } else {
            depositButton.setClickable(false);
            depositButton.setBackgroundResource(R.drawable.button_gray);
        }
    }

    // "存入" 按钮
    @ViewClick(value = R.id.cun_button)
    public void saveAppointment(View v) {
        // The button is disabled at once and message 0 re-enables it 500 ms later, whatever the
        // outcome, which blocks rapid double submits.
        setDepositButtonEnabled(depositButton, false);
        handler.sendEmptyMessageDelayed(0, 500);
        // 添加统计
        AnalyticsHelper
                .trackEventWithContext(getActivity(), "YYinDCB" + product.getTermCount() + "_btn_in");

        // The amount is read from the field at tap time, so a re-run from onActivityResult uses
        // whatever the field then holds.
        String amount = investAmountInput.getText().toString();
        // Only empty text and exactly "0" fall to the prompt in the else branch; "00" parses to 0
        // and is caught by the 1000 minimum below.
        if (!(TextUtils.isEmpty(amount) || amount.equals("0"))) {
            // Text that does not parse (non-digit or above Integer.MAX_VALUE) is reported as
            // over the limit. Leading zeros are accepted, so "01000" becomes 1000.
            Integer investAmount;// 投资金额
            try {
                // Text that does not parse is reported as over the limit, for example "abc" or
                // "3000000000", which exceeds Integer.MAX_VALUE; leading zeros are accepted, so
                // "01000" becomes 1000.
                investAmount = Integer.valueOf(amount);
            } catch (NumberFormatException e) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u4e0d\u8d85\u8fc710\u4e07", true);
                return;
            }
            // Stays 0 when no coupon is selected, and that 0 is what makeAppointment receives.
            Integer couponId = 0;
            Coupon coupon = couponController.getSelectedCoupon();
            // compareTo(...) == 1 means the coupon minimum is strictly above the amount: with a
            // minimum of 5000 and an amount of 3000 the message shows and the field keeps its
            // text; an amount of exactly 5000 passes.
            if (coupon != null) {
                couponId = coupon.getId();
                // 投资金额未达本金券最低投资额时提示
                if (coupon.getAmount().getMinInvestAmount() != null
                        && coupon.getAmount().getMinInvestAmount().compareTo(new BigDecimal(investAmount)) == 1) {
                    showMessage("\u8be5\u672c\u91d1\u5238\u9700\u6295\u8d44\u6ee1" + coupon.getAmount().getMinInvestAmount().intValue() + "\u5143\u624d\u53ef\u7528", true);
                    return;
                }
            }
            // The checks run in this order: below 1000, above 100000, not a multiple of 1000,
            // above balance plus deduction. For example, 2500 passes the first two and then fails
            // on 2500 % 1000 = 500. Each of the first three failures clears the field.
            if (investAmount < 1000) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e1000", true);
            } else if (investAmount > 100000) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u4e0d\u8d85\u8fc710\u4e07", true);
            } else if (investAmount % 1000 > 0) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u5fc5\u987b\u662f1000\u7684\u6574\u6570\u500d", true);
            } else if (investAmount > AppServiceFacade.getCashBalance(getNetworkSession()).add(
                    couponController.getSelectedDeduction()).intValue()) {
                // Shortfall is amount minus (balance + deduction), sent as a string. For example,
                // amount 5000, balance 3000.50 and deduction 1000 give 5000 > 4000 (intValue
                // truncates 4000.50), so the shortfall is 999.50.
                RechargeHelper.prepareRecharge(this, ""
                                + (new BigDecimal(investAmount).subtract(AppServiceFacade.getCashBalance(getNetworkSession())
                        .add(couponController.getSelectedDeduction()))), "\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c", 1, null);
            } else {
                // 判断是否有可用的本金券未使用
                if (couponController.hasCoupons() && couponController.getSelectedIndex() == 0) {
                    // Only when coupons exist and selected index 0 is chosen. Entries from index 1
                    // onward are checked, and the first one whose minimum is null or not above the
                    // amount shows the hint and stops submission. doInvest runs only when no entry
                    // qualifies.
                    for (int i = 0; i < couponController.getCoupons().size(); i++) {
                        if (i != 0) {
                            // 获取到本金券的最低投资金额
                            BigDecimal m = couponController.getCoupons().get(i).getAmount().getMinInvestAmount();
                            // 投资金额回过头来跟他的可投资金比较
                            if (m == null || investAmount >= m.intValue()) {
                                showUnusedCouponHint(investAmount, couponId);
                                return;
                            }
                        }

                    }

                }
                // Reached only after every check passed and no usable coupon was left unselected.
                doInvest(investAmount, couponId);
            }
        } else {
            showMessage("\u8bf7\u8f93\u5165\u6295\u8d44\u989d\u5ea6", true);
        }
    }

    // 有可用本金券未使用时的提示
    private void showUnusedCouponHint(Integer amount, Integer couponId) {
        // Confirming opens the coupon picker instead of submitting, so the user must tap deposit
        // again after choosing.
        showAlertWithCallback("\u4f60\u8fd8\u6709\u672c\u91d1\u5238\u672a\u4f7f\u7528\uff0c\u8bf7\u70b9\u51fb\u4f7f\u7528", "\u9a6c\u4e0a\u9009\u4e00\u5f20", new AgreementTextHelper.ActionCallback() {

            @Override
            public void onConfirm() {
                couponController.showCouponPicker(getActivity(), bonusText);
            }
        });
    }

    // 提交预约存入，成功后跳转
    private void doInvest(Integer amount, Integer couponId) {
        // On success the result and actionType 4 go to OrderSuccessFragment, and this activity
        // finishes, so going back does not return to the filled form.
        FinancePlanRequests.makeAppointment(this, product.getType(), new BigDecimal(amount), couponId,
                new ResultCallbackAdapter<AppointmentSuccess>() {

                    @Override
                    public void onSuccess(AppointmentSuccess appointmentSuccess) {
                        Map<String, Serializable> extras = new HashMap<String, Serializable>();
                        extras.put("appointmentSuccess", appointmentSuccess);
                        extras.put("actionType", 4);
                        startActivityWithExtras(OrderSuccessFragment.class, extras);
                        getActivity().finish();
                    }
                });
    }

    @ViewClick(value = R.id.rl_balance)
    public void OnclickMax(View v) {
        // 增加统计
        AnalyticsHelper.trackEventWithContext(getActivity(), "YYinDCB" + product.getTermCount() + "_btn_max");
        // The max comes from the coupon controller's deduction figure, rounded down to a multiple
        // of 1000 and capped at 100000. For example, 25750 becomes 25000, 150000 becomes 100000,
        // and 800 becomes 0, which falls back to "1000". Setting the text fires amountWatcher.
        int deduction = couponController.getMaxDeduction();
        int max = (deduction / 1000) * 1000;
        max = Math.min(max, 100000);
        if (max == 0) {
            investAmountInput.setText("1000");
        } else {
            investAmountInput.setText(max + "");
        }
        // Moves the caret to the end of the new text before the pad is hidden.
        investAmountInput.setSelection(investAmountInput.getText().toString().length());
        keyboardHelper.hideKeyboard(null);
    }

    @ViewClick(value = R.id.ll_bonus)
    public void onBonusClick(View v) {
        // The same picker that the unused-coupon hint opens.
        couponController.showCouponPicker(getActivity(), bonusText);
    }

    // 预约收益的click
    @ViewClick(value = R.id.calculator_title)
    public void projectContentClick(View v) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "YYDCB_btn_i");
        // Tracks the tap, then opens the appointment help page.
        HelpNavigator.showHelp(AppointmentFragment.this, true, HelpActivity.HELP_APPOINTMENT);
    }

    @ViewClick(value = R.id.invest_amount_text)
    public void invest_amount(View v) {
        // Strips a single leading zero, and each setText here fires amountWatcher; the final
        // setText leaves the field empty after every tap.
        if (investAmountInput.getText().toString().length() > 0) {
            if (investAmountInput.getText().toString().substring(0, 1).equals("0")) {
                investAmountInput.setText(investAmountInput.getText().toString()
                        .substring(1, investAmountInput.getText().toString().length()));
            }
        }
        focusAmountInput(investAmountInput);
        investAmountInput.setText("");
    }

    /**
     * 对focus的处理
     */
    private void focusAmountInput(EditText editText) {
        // Makes the field focusable, focuses it, puts the caret at the end and shows the number
        // pad, so the amount is typed through KeyboardHelper.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        keyboardHelper.show((View) editText);
        if (investAmountInput.getText().toString().equals("0")) {
            editText.setText("");
        }
    }


    // 安全保障说明的点击
    @ViewClick(value = R.id.safe_safeTwo)
    public void safeClick(View v) {
        // Opens protocol page 8.
        ContractNavigator.openProtocolPage(this, 8);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Refetches coupons with the same arguments as the first load in onActivityCreated.
        couponController.fetchCoupons(2, this, product.getType(), getNetworkSession(), refreshLayout, depositButton,
                bonusLayout, bonusText, investAmountInput);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Returning false turns off load-more on this layout.
        return false;
    }

    // 返回按钮点击
    @ViewClick(value = R.id.back)
    public void onBarBackCLick(View v) {
        // Logs the tap with the product term, then hands the actual back navigation to
        // ActionClickListener.
        AnalyticsHelper.trackEventWithContext(getActivity(), "YYinDCB" + product.getTermCount() + "_btn_back");
        new ActionClickListener(getFragment()).onClick(v);
    }

    // 返回手势点击
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is tracked; every key, back included, still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsHelper.trackEventWithContext(getActivity(), "YYinDCB" + product.getTermCount() + "_gesture_back");
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result with code 200 re-runs the full validation and submit chain; requestCode
        // is not checked.
        if (resultCode == 200) {
            saveAppointment(depositButton);
        }
    }

    /**
     * Message 0, posted 500 ms after each deposit tap, re-enables the button; the keyboard
     * listener also posts its scroll through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setDepositButtonEnabled(depositButton, true);
                    break;
                default:
                    break;
            }
        }
    };


}
