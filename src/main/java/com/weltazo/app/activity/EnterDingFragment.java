/*
 * This screen lets a user enter an amount for a fixed-term finance plan, checks it against the
 * plan, the coupons and the cash balance, and submits it. onActivityCreated wires the views, reads
 * the plan and its id from the host activity's intent in setupPage, starts coupon loading through
 * a CouponSelector and binds the plan figures. Every later handler reads the shared financePlan
 * field. Each edit of the amount field goes through amountWatcher to both the coupon selector and
 * the calculator. investFinancePlan runs a chain of checks that ends in doInvest, a recharge
 * prompt or an unused-coupon hint, and pull-to-refresh reloads coupons and plan before rebinding
 * the display.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardView;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.CouponSelector;
import com.weltazo.app.activity.control.DingCalculator;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.ActionClickListener;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.FinancePlan;
import com.weltazo.app.bean.FinancePlanInvestSuccess;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**为订期存页面
 *
 */

@ActivityLayout(R.layout.enter_ding)
public class EnterDingFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Read from the intent extra "id", with 0 when absent; used only to reload the plan on refresh
     * and to pass on to the project detail screen.
     */
    private int planId; //理财计划id
    /**
     * Set from the intent in setupPage and replaced after each successful refresh; many handlers
     * dereference it without a null check, so it must be non-null once onActivityCreated has run.
     */
    private FinancePlan financePlan; //用于展示的数据
    KeyboardHelper keyboardHelper;
    /**
     * Created in onActivityCreated after setupPage, so it is still null while setupPage runs;
     * onResume, amountWatcher and the click handlers all rely on it existing by then.
     */
    CouponSelector couponSelector;
    DingCalculator investCalculator;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.more)
    private ImageView moreButton;
    @ViewInject(R.id.calculator)
    private TextView calculatorText;
    @ViewInject(R.id.ani_below_views)
    private View aniBelowViews;
    @ViewInject(R.id.calculator_content)
    private View calculatorContent;
    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    //header
    @ViewInject(R.id.TXT2)
    private TextView headerText2;
    @ViewInject(R.id.TXT3)
    private TextView headerText3;
    @ViewInject(R.id.TXT4)
    private TextView headerText4;
    @ViewInject(R.id.close_out_invest_head)
    private View closeOutInvestHead;
    @ViewInject(R.id.can_invest_head)
    private View canInvestHead;
    @ViewInject(R.id.waitting_invest_head)
    private View waitingInvestHead;
    @ViewInject(R.id.cun_button)
    private Button investButton;
    @ViewInject(R.id.account_balance)
    private TextView accountBalanceText;
    @ViewInject(R.id.remain_amount)
    private TextView remainAmountText;
    @ViewInject(R.id.rate)
    private TextView rateText;
    @ViewInject(R.id.time)
    private TextView timeText;
    @ViewInject(R.id.add_person_count)
    private TextView addPersonCountText;
    @ViewInject(R.id.invest_amount_text)
    private EditText investAmountInput;
    @ViewInject(R.id.rl_bonus)
    private View bonusLayout;
    @ViewInject(R.id.rl_bonus_text)
    private TextView bonusText;


    /**
     * Message 0 re-enables the invest button; investFinancePlan sends it 500 ms after disabling
     * the button, so repeated taps inside that window are ignored. The keyboard scroll is also
     * posted through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setInvestButtonState(investButton, true);
                    break;
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBarTitle("\u5b58\u5165\u5b9a\u5b58\u5b9d");
        setBackBarLabel(this, "");
        setupHelpButton();
        setupPage();
        // The button starts disabled; bindPlanInfo at the end of this method sets its real state
        // from the plan through showInvestState.
        setInvestButtonState(investButton, false);
        couponSelector = new CouponSelector();
        // setupPage() has to run before this line, because it reads financePlan from the intent
        // and financePlan.getType() is needed here.
        couponSelector.fetchCoupons(1,this,financePlan.getType(),getNetworkSession(),refreshLayout,investButton,bonusLayout,bonusText,investAmountInput);

        //计算器
        investCalculator = new DingCalculator(getActivity());
        // The calculator panel starts hidden; the panel and the views below it are handed to the
        // calculator on every amount change.
        calculatorContent.setVisibility(View.GONE);

        //键盘
        keyboardHelper = bindKeyboard(investAmountInput, 1);
        keyboardHelper.setOnShowListener(new KeyboardView.OnShowListener() {
            @Override
            public void onShow() {
                // Posting defers the scroll to a later pass of the main looper instead of running
                // it inside the keyboard's show callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }); //下滑到最底部
            }
        });

        bindPlanInfo();  //显示界面
    }

    @Override
    public void onResume() {
        // The balance text is refreshed only when the user reload succeeds; on failure the value
        // bound earlier stays.
        AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
            @Override
            public void onSuccess(User data) {
                accountBalanceText.setText(MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
            }
        });
        // resetMaxAmount runs before computeMaxDeduction, and the result of the latter is what
        // OnclickMax reads as the investable ceiling.
        couponSelector.resetMaxAmount(getNetworkSession());
        couponSelector.computeMaxDeduction(getNetworkSession());
        super.onResume();
    }

    @Override
    public void setupPage() {
        //上次页面传过来的金额备份
        if (!AppConfig.getDefaultFixedAmount().equals("0")) {
            investAmountInput.setText(AppConfig.getDefaultFixedAmount());
        }
        //金额监听
        investAmountInput.addTextChangedListener(amountWatcher);
        //获取planId
        planId = getActivity().getIntent().getIntExtra("id", 0);
        //金币券选项不可点击
        bonusLayout.setClickable(false);
        //刷新布局
        refreshLayout.setDelegate(this);
        // The second constructor argument is passed as true; the holder is then installed so
        // pull-to-refresh shows this refresh view.
        com.renbera.ui.list.refreshlayout.RefreshViewHolder refreshViewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(),true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        //获取投资details
        financePlan = (FinancePlan) getActivity().getIntent().getSerializableExtra("FinancePlan");
        //"预览协议 点击超链接
        AgreementTextHelper.setClickableTail(headerText2, headerText3, headerText4,
                (BaseActivity) getActivity(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The contract page gets the amount only when the field is non-empty, all
                        // digits and within int range. Otherwise it falls back to protocol page 2.
                        if (!TextUtils.isEmpty(investAmountInput.getText().toString()) && TextUtils.isDigitsOnly(investAmountInput.getText().toString())) {
                            int amount;
                            try {
                                amount = Integer.parseInt(investAmountInput.getText().toString());
                            } catch (NumberFormatException e) {
                                ContractNavigator.openProtocolPage(getFragment(), 2);
                                return;
                            }
                            ContractNavigator.openFinancePlanContract(getFragment(), financePlan.getId(), amount); //页面跳转
                        } else { //金额为空或者非法展示服务协议
                            ContractNavigator.openProtocolPage(getFragment(), 2);
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        return false;
                    }
                });
    }

    //设置帮助按钮
    private void setupHelpButton() {
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.header_help_wihte);
        moreButton.setOnClickListener(new View.OnClickListener() { //点击后跳转
            @Override
            public void onClick(View v) {
                HelpNavigator.showHelpWithUrl(EnterDingFragment.this, true, HelpActivity.HELP_FIXED_DEPOSIT, HelpLinks.DCB_URL);
            }
        });
    }

    //投入按钮的可点击状态
    public static void setInvestButtonState(Button button, boolean enable) {
        if (enable) {
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.button_with_no_radius);
        } else {
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.button_gray);
        }
    }

    /**
     * Maps the plan to a header state. Investable with amount left gives 1 (can invest), not
     * investable with amount left gives 0 (waiting), and no amount left gives 2 (closed) whatever
     * the investable flag. Example: isInvestable true and getAvailableAmount 0 gives state 2 with
     * the button disabled.
     */
    private void bindPlanInfo() {
        // 设置页面状态
        if (financePlan.isInvestable()) {
            if (financePlan.getAvailableAmount() > 0) {
                showInvestState(1);
            } else {
                showInvestState(2);
            }
        } else {
            if (financePlan.getAvailableAmount() > 0) {
                showInvestState(0);
            } else {
                showInvestState(2);
            }
        }
        //显示可用余额
        accountBalanceText.setText(MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
        //显示可投金额
        remainAmountText.setText(""+ MoneyFormat.format(new BigDecimal(financePlan.getAvailableAmount())));
        //显示利率
        rateText.setText("\u9884\u671f\u5e74\u5316" + financePlan.getPurchaseRateString());
        //显示投资期限
        timeText.setText("\u5b58\u5165\u671f\u9650" + financePlan.getTermCount() + financePlan.getTermUnitDescription());
        //显示加入人数
        addPersonCountText.setText("\u672c\u671f\u5df2\u52a0\u5165" + financePlan.getInvestors().getCount() + "\u4eba");
    }

    /**
     * Shows exactly one of the three header views and sets the button to match; any status other
     * than 0, 1 or 2 changes nothing.
     */
    public void showInvestState(int status) {
        switch (status) {
            case 0:
                waitingInvestHead.setVisibility(View.VISIBLE);
                canInvestHead.setVisibility(View.GONE);
                closeOutInvestHead.setVisibility(View.GONE);
                setInvestButtonState(investButton, false);
                break;
            case 1:
                waitingInvestHead.setVisibility(View.GONE);
                canInvestHead.setVisibility(View.VISIBLE);
                closeOutInvestHead.setVisibility(View.GONE);
                setInvestButtonState(investButton, true);
                break;
            case 2:
                waitingInvestHead.setVisibility(View.GONE);
                canInvestHead.setVisibility(View.GONE);
                closeOutInvestHead.setVisibility(View.VISIBLE);
                setInvestButtonState(investButton, false);
                break;
        }
    }

    /**
     * Checks in order: empty field, unparsable number, coupon minimum, below 1000, above 100000,
     * not a multiple of 1000, over balance plus deduction, unused coupon. The first failing check
     * stops the flow. Example: 2500 passes the range checks but 2500 % 1000 is 500, so the field
     * is cleared and a message shown.
     */
    @ViewClick(R.id.cun_button)
    public void investFinancePlan(View view) {
        // The button is disabled at once and re-enabled 500 ms later by the handler whatever the
        // outcome of the checks below.
        setInvestButtonState(investButton, false);
        handler.sendEmptyMessageDelayed(0, 500);
        AnalyticsHelper.trackEventWithContext(getActivity(), "inDCB" + financePlan.getTermCount() + "_btn_in");
       if (TextUtils.isEmpty(investAmountInput.getText().toString())) {
            showMessage("\u8bf7\u8f93\u5165\u6295\u8d44\u989d\u5ea6", true);
        } else {
            Integer amount;
            try {
                // Non-digit text or a value beyond int range throws here; the field is cleared and
                // the user asked to re-enter.
                amount = Integer.valueOf(investAmountInput.getText().toString());
            } catch (NumberFormatException e) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u4e0d\u8d85\u8fc710\u4e07", true);
                return;
            }
            // 0 is sent as the coupon id when no coupon is selected.
            Integer couponId = 0;
            Coupon coupon = couponSelector.getSelectedCoupon();
            //验证投资额能够使用选中的coupon
            if (coupon != null) {
                couponId = coupon.getId();
                // compareTo returning 1 means the coupon's minimum is above the amount. Example:
                // minimum 5000 and amount 3000 stop here; a null minimum skips the check.
                if (coupon.getAmount().getMinInvestAmount() != null && coupon.getAmount().getMinInvestAmount().compareTo(new BigDecimal(amount)) == 1) {
                    showMessage("\u8be5\u672c\u91d1\u5238\u9700\u6295\u8d44\u6ee1" + coupon.getAmount().getMinInvestAmount().intValue() + "\u5143\u624d\u53ef\u7528", true);
                    return;
                }
            }


            //金额大于1000
            if (amount < 1000) {
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e1000", true);
            } else if (amount > 100000) { //金额限制
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u4e0d\u8d85\u8fc710\u4e07", true);
            } else if (amount % 1000 > 0) { //金额1000的整数倍数
                investAmountInput.setText("");
                showMessage("\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u5b58\u5165\u989d\u5ea6\u5fc5\u987b\u662f1000\u7684\u6574\u6570\u500d",true);
            } else if (amount > AppServiceFacade.getCashBalance(getNetworkSession()).add(couponSelector.getSelectedDeduction()).intValue()) {
                //投资额度有没有超过余额+最大抵扣金额
                RechargeHelper.prepareRecharge(this, "" + new BigDecimal(amount).subtract(AppServiceFacade.getCashBalance(getNetworkSession()).add(couponSelector.getSelectedDeduction())), "\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c", 1, null);
            } else {
                //有可用本金券且未选择时
                if (couponSelector.hasCoupons() && couponSelector.getSelectedIndex() == 0) {
                //遍历"不使用金币券以外的"所有金币券
                    //不使用金币券时,跳过0元抵用状态
                    for (int i = 1; i < couponSelector.getCoupons().size(); i++) {
                        if (i != 0) {
                            BigDecimal minInvestAmount = couponSelector.getCoupons().get(i).getAmount().getMinInvestAmount();
                            // A coupon with no minimum counts as minimum 0, so any amount that got
                            // this far qualifies for it.
                            int startAmount = minInvestAmount == null ? 0 : minInvestAmount.intValue();
                            if (amount >= startAmount) { //有抵用金币券
                                showUnusedCouponHint(amount, couponId); //显示没有使用金币券
                                return;
                            }
                        }
                    }
                }
                // Reached when a coupon is already chosen, there are no coupons, or no coupon's
                // minimum is met; couponId is then the chosen coupon's id or 0.
                doInvest(amount, couponId);//没有抵用的金币券
            }
        }
    }

    //是否要查询未使用的金币券：
    private void showUnusedCouponHint(Integer amount, Integer couponId) {
        // Confirming only opens the coupon picker; nothing is invested, so the user must tap the
        // invest button again after choosing.
        showAlertWithCallback("\u4f60\u8fd8\u6709\u672c\u91d1\u5238\u672a\u4f7f\u7528\uff0c\u8bf7\u70b9\u51fb\u4f7f\u7528", "\u9a6c\u4e0a\u9009\u4e00\u5f20", new AgreementTextHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                couponSelector.showCouponPicker(getActivity(), bonusText);
            }
        });
    }

    /**
     * Only success is handled here: it flags DingListFragment for refresh, opens the success
     * screen with the result and actionType 5, then finishes the host activity so back does not
     * return to this form.
     */
    private void doInvest(Integer amount, Integer couponId) {
        FinancePlanRequests.investFinancePlan(this, financePlan.getId(), amount, couponId, new ResultCallbackAdapter<FinancePlanInvestSuccess>() {
            @Override
            public void onSuccess(FinancePlanInvestSuccess data) {
                RefreshFlagStore.setRefreshFlag(DingListFragment.class,true); //刷新标志
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                extras.put("financePlanInvestSuccess", data);
                extras.put("actionType", 5);
                startActivityWithExtras(OrderSuccessFragment.class, extras);
                getActivity().finish(); //关闭当前页面
            }
        });
    }

    @ViewClick(R.id.invest_max_text)
    public void OnclickMax(View view) { //获取最大的投资额度
        AnalyticsHelper.trackEventWithContext(getActivity(), "inDCB" + financePlan.getTermCount() + "_btn_max");
        // maxDedecute is the most that can be invested: the balance plus the best coupon.
        int maxDedecute = couponSelector.getMaxDeduction();
        // Both limits are rounded down to a multiple of 1000 and capped at 100000. Example: max
        // deduction 23560 becomes 23000; available 50000 stays 50000; the field gets 23000. If
        // either is under 1000 the result is 0 and the field gets "1000".
        int maxInvestAmount = Math.min(maxDedecute / 1000 * 1000, 100000);
        int maxAmount = Math.min(financePlan.getAvailableAmount() / 1000 * 1000, maxInvestAmount);

        if (maxAmount == 0) {
            investAmountInput.setText("1000");
        } else {
            investAmountInput.setText("" + maxAmount);
        }
        // Moves the caret to the end of the new text, then hides the soft keyboard.
        investAmountInput.setSelection(investAmountInput.getText().toString().length());

        ActivityNavigator.hideSoftInput(getActivity());
    }


    // 文本变化监听器
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) { // 编辑前
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)  {
            couponSelector.onAmountChanged(s,investAmountInput,bonusText); //调用选择coupon里面的金额变化方法
            investCalculator.updateResult(s.toString(), financePlan, calculatorText, calculatorContent, aniBelowViews);
        }

        @Override
        public void afterTextChanged(Editable s) { // 编辑后
        }
    };

    //可使用金币券点击事件
    @ViewClick(R.id.rl_bonus)
    public void onBonusClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),"inDCB"+financePlan.getTermCount()+"_dia_btn_bjq");
        couponSelector.showCouponPicker(getActivity(),bonusText); //金币券
    }

    //项目介绍点击事件
    @ViewClick(R.id.project_content)
    public void projectContentClick(View view) {
        // The detail screen gets the same id and plan this screen holds, including any plan data
        // replaced by a refresh.
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put("id", planId);
        extras.put("FinancePlan", financePlan);
        startActivityWithExtras(ProjectDetailFragment.class, extras);
    }

    /**
     * 点击输入框事件
     *
     * @param view
     */
    @ViewClick(R.id.invest_amount)
    public void invest_amount(View view) {
        // Strips one leading zero, then focuses the field; the final setText empties it anyway, so
        // the net result is an empty focused field with the custom keyboard shown. Each setText
        // also runs amountWatcher.
        if(investAmountInput.getText().toString().length() > 0 && investAmountInput.getText().toString().substring(0, 1).equals("0")){
            investAmountInput.setText(investAmountInput.getText().toString().substring(1, investAmountInput.getText().toString().length()));
        }
        focusAmountInput(investAmountInput);
        investAmountInput.setText("");
    }

    /**
     * Touch focus must be enabled before requestFocus can succeed; the caret goes to the end
     * before the custom keyboard is shown, and a lone "0" is cleared.
     */
    private void focusAmountInput(EditText amountInput) {
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();
        amountInput.setSelection(amountInput.getText().toString().length());
        keyboardHelper.show(amountInput);
        if (investAmountInput.getText().toString().equals("0")) {
            amountInput.setText("");
        }
    }

    /**
     * 点击安全保障事件
     *
     * @param view
     */
    @ViewClick(R.id.safe_layout)
    public void safeClick(View view) {
        // Opens protocol page 8; the agreement link elsewhere on this screen falls back to page 2.
        ContractNavigator.openProtocolPage(this, 8);
    }

    //不可以翻页
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only pull-down refresh is active.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshPlanData();
    }

    /**
     * The coupon and plan requests are started one after the other without waiting. endRefreshing
     * is called on both success and error so the spinner always stops once the plan request
     * finishes.
     */
    private void refreshPlanData() {
        couponSelector.fetchCoupons(1, this, financePlan.getType(), getNetworkSession(),refreshLayout,investButton,bonusLayout,bonusText,investAmountInput); //获取
        FinancePlanRequests.loadFinancePlan(this, planId, new ResponseCallback<FinancePlan>() {
            @Override
            public void onSuccess(FinancePlan data) {
                // Replacing the shared field means every later click uses the reloaded plan, and
                // bindPlanInfo re-derives the header state from it.
                financePlan = data;
                bindPlanInfo(); //数据回调展示新数据
                refreshLayout.endRefreshing();
            }
            @Override
            public boolean handleError(ApiError data) {
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    @ViewClick(R.id.bar_back)
    public void onBarBackCLick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),"inDCB"+financePlan.getTermCount()+"_btn_back");
        new ActionClickListener(getFragment()).onClick(view);
    }

    /**
     * Does nothing unless hosted by a BaseActivity; it looks up views in getView(), so it must run
     * after the fragment's view exists, as in onActivityCreated.
     */
    public static void setBackBarLabel(BaseFragment fragment, String label) { //带返回按钮的文本
        if (fragment.getActivity() instanceof BaseActivity) {
            LinearLayout barBack = (LinearLayout) fragment.getView().findViewById(R.id.bar_back);
            TextView barLable = (TextView) fragment.getView().findViewById(R.id.backLabel);
            barLable.setText(label);
            barBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back key is only tracked here; the actual handling and the return value come from
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AnalyticsHelper.trackEventWithContext(getActivity(),"inDCB"+financePlan.getTermCount()+"_gesture_back");
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 re-runs the whole validation and submit flow with whatever amount
        // is in the field at that moment.
        if(resultCode == 200){
            investFinancePlan(investButton);
        }
    }

    @Override
    public String getPageTag() {
        return "EnterDingFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        // Used as the fragment argument for user loading, contract navigation and the back-click
        // listener.
        return this;
    }


}
