/*
 * Buy screen for one loan, whose id comes from the launching intent's "id" extra. Pull-to-refresh
 * calls loadLoan, which fetches the user's coupons and the loan; refreshLoanInfo then sets
 * maxInvest, the labels and the confirm button. The amount is typed through a custom keyboard or
 * filled by the max button. onClickConfirm checks the amount against the 50 minimum, maxInvest and
 * cash plus the chosen coupon's value, opening recharge on a shortfall, and otherwise places the
 * investment and opens the success screen. The chosen coupon is kept as an index into coupons,
 * while the wheel's option list carries an extra "no coupon" entry at position 0.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.InputControl;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.bean.LoanInvestSuccess;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月息通购买页面
 */
@ActivityLayout(value = R.layout.enter_month)
public class EnterMonthFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.project_name)
    private TextView projectName;
    @ViewInject(value = R.id.can_invest)
    private TextView canInvest;
    @ViewInject(value = R.id.balance)
    private TextView balance;
    @ViewInject(value = R.id.TXT4)
    private TextView txtLabel;
    @ViewInject(value = R.id.invest_amount_text)
    private EditText investAmountInput;
    @ViewInject(value = R.id.btn_confirm_invest)
    private Button confirmButton;
    @ViewInject(value = R.id.content)
    private View contentView;
    @ViewInject(value = R.id.rl_bonus)
    private View bonusLayout;
    @ViewInject(value = R.id.rl_bonus_text)
    private TextView bonusText;

    private int loanId;
    /**
     * Upper purchase limit set by refreshLoanInfo; it stays 0 until the loan has loaded, and the
     * max button, confirm checks and adjustInvestAmount all compare against it.
     */
    private int maxInvest;
    /**
     * Created in setupPage and passed to getCashBalance for the balance label and several checks.
     */
    private PageContentDao accountHelper;
    private Loan loan;

    /**
     * Assigned in onActivityCreated only after setupPage has run, so focusInput must not be
     * reached before that.
     */
    KeyboardHelper keyboard;


    @Override
    public String getPageTag() {
        return "EnterMonthFragment";
    }


    /**
     * Tapping the field drops one leading zero, focuses it with the custom keyboard, then empties
     * it so a fresh amount is typed.
     */
    @ViewClick(value =R.id.invest_amount_text)
    public void invest_amount(View view){
        if (investAmountInput.getText().toString().length()>0&&investAmountInput.getText().toString().substring(0, 1).equals("0")) {
            investAmountInput.setText(investAmountInput.getText().toString().substring(1, investAmountInput.getText().toString().length()));
        }
        focusInput(investAmountInput);
        investAmountInput.setText("");
    }

    /**
     * 输入框获得焦点
     */
    private void focusInput(EditText input){
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.setSelection(input.getText().toString().length());
        keyboard.show(input);
        if (investAmountInput.getText().toString().equals("0")) {
            input.setText("");
        }
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBarTitle("购买月息通");
        showBackButton();
        // The setup lives in setupPage, which also resets the amount and adds amountWatcher again
        // on each call.
        setupPage();
        // Bound after setupPage, so the keyboard attaches to the field once its default text and
        // watcher are in place.
        keyboard = bindKeyboard(investAmountInput);
    }


    @Override
    public void setupPage() {
        // The default amount is set before the watcher is added, so that first text is not
        // normalized.
        investAmountInput.setText(AppConfig.getDefaultMonthlyAmount());
        investAmountInput.addTextChangedListener(amountWatcher);
        accountHelper = new PageContentDao(getActivity());
        refreshLayout.setDelegate(this);
        RefreshViewHolder localRefreshViewHolder = new RefreshViewHolder(this.getActivity(), true);
        refreshLayout.setRefreshViewHolder(localRefreshViewHolder);
        // Falls back to 0 when the intent has no "id" extra.
        loanId = getActivity().getIntent().getIntExtra("id",0);
        // Through the delegate set above, this starts the refresh callback, which calls loadLoan.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user and then rewrites only the balance label, so the balance is current
        // after returning from other screens.
        AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
            @Override
            public void onSuccess(User user) {
                balance.setText("可用余额（元）：" + MoneyFormat.format(AppServiceFacade.getCashBalance(accountHelper)));
            }
        });
    }


    /*
    * 适应页面的显示
    * */
    private void refreshLoanInfo() {
        projectName.setText("项目：" + loan.getTitle());
        // Keeps at least 50 unsold when the loan has just over 10000 left, and caps at 10000. For
        // example, 10030 left gives 9980, 10050 or more gives 10000, and 8000 gives 8000.
        if (loan.getMaxApplyAmount() > 10000) {
            if (loan.getMaxApplyAmount() >= 10050) {
                maxInvest = 10000;
            } else {
                maxInvest = loan.getMaxApplyAmount() - 50;
            }
        } else {
            maxInvest = loan.getMaxApplyAmount();
        }
        // Shows a "50~max" range only when the limit is above the 50 minimum; otherwise it shows
        // the bare limit.
        if (maxInvest > 50) {
            canInvest.setText("可投金额（元）：50~" + MoneyFormat.format(maxInvest));
        } else {
            canInvest.setText("可投金额（元）：" + maxInvest);
        }
        balance.setText("可用余额（元）：" + MoneyFormat.format(AppServiceFacade.getCashBalance(accountHelper)));
        // Sold-out is decided from the loan's raw remaining amount, not from maxInvest.
        if (loan.getMaxApplyAmount() == 0) {
            confirmButton.setBackgroundResource(R.drawable.button_gray);
            confirmButton.setClickable(false);
            confirmButton.setText("已售完");
        } else {
            confirmButton.setBackgroundResource(R.drawable.button);
            confirmButton.setClickable(true);
            confirmButton.setText("确认购买");
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /*
    * 加载项目数据
    * */
    public void loadLoan() {
        // Coupons load alongside the loan, and each request updates its own views in its own
        // callback.
        loadCoupons();

        LoanDataLoader.loadLoan(this, loanId, new ResponseCallback<Loan>() {

            @Override
            public void onSuccess(Loan result) {
                loan = result;
                refreshLoanInfo();

                // The spinner is stopped on both the success and the error path.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean handleError(ApiError error) {
                refreshLayout.endRefreshing();
                return false;

            }
        });

    }


    /**
     * 点击全部按键，获取除去本金卡外的可用余额
     */
    @ViewClick(value = R.id.rl_max)
    public void onClickMAX_BTN(View v) {
        // Requires cash plus the selected coupon's remaining value to reach 50. The filled amount
        // is then the smaller of maxInvest and the cash balance cut to an int and capped at 10000;
        // for example, cash 3200.75 with maxInvest 9980 fills 3200. The coupon value does not
        // raise the filled amount.
        if ((AppServiceFacade.getCashBalance(accountHelper).floatValue() + getSelectedCouponLeft().intValue()) >= 50) {
            int balanceCap;
            int cashBalance = (int) AppServiceFacade.getCashBalance(getNetworkSession()).floatValue();
            if (cashBalance < 10000) {
                balanceCap = cashBalance;
            } else {
                balanceCap = 10000;
            }

            int i = maxInvest;
            if (i>balanceCap){
                i=balanceCap;
            }

            investAmountInput.setText("" + i);
            // The filled amount may leave a remainder under 50, so it is trimmed the same way
            // confirm does.
            adjustInvestAmount();
            investAmountInput.setSelection(investAmountInput.getText().toString().length());
        } else {
            // The recharge amount is the shortfall to 50. For example, cash 20 and coupon 10 ask
            // for 20.
            RechargeHelper.prepareRecharge(this,
                "" + (new BigDecimal(50).subtract(
                    AppServiceFacade.getCashBalance(getNetworkSession()).add(getSelectedCouponLeft()))),
                "余额不足，请充值", 3, null);
        }
    }


    /*
    * 点击确认购买
    * */
    @ViewClick(value = R.id.btn_confirm_invest)
    public void onClickConfirm(View v) {

        // Debounce: the button is disabled here and re-enabled by buttonHandler 500 ms later, even
        // when a check below returns early.
        confirmButton.setClickable(false);

        buttonHandler.sendEmptyMessageDelayed(0, 500);

        if (TextUtils.isEmpty(investAmountInput.getText().toString())) {
            showMessage("请输入金额", true);

        } else {
            Integer amount;
            try {
                // Non-numeric text or text too large for an int is reported as over the limit.
                amount = Integer.valueOf(investAmountInput.getText().toString());
            } catch (NumberFormatException e) {
                investAmountInput.setText("");
                showMessage("超过可投金额，请重新输入", true);
                return;
            }
            // 0 is sent when no coupon is chosen.
            Integer couponId = 0;

            Coupon selectedCoupon = getSelectedCoupon();
            if (selectedCoupon != null) {
                couponId = selectedCoupon.getId();

                // compareTo returning 1 means the coupon's minimum is above the amount; for
                // example, a coupon needing 1000 rejects an amount of 500.
                if (selectedCoupon.getAmount().getMinInvestAmount() != null
                        && selectedCoupon.getAmount().getMinInvestAmount().compareTo(new BigDecimal(amount)) == 1) {
                    showMessage("该本金券需投资满" + selectedCoupon.getAmount().getMinInvestAmount().intValue() + "元才可用", true);
                    return;
                }
            }
            // The 50 minimum counts the coupon value, so an amount of 40 with a 10 coupon passes.
            if (amount + getSelectedCouponLeft().floatValue() < 50) {
                investAmountInput.setText("");
                showMessage("购买金额不能低于50", true);

            } else if (amount > maxInvest) {
                investAmountInput.setText("");
                showMessage("超过可投金额，请重新输入", true);

            } else if (amount > (AppServiceFacade.getCashBalance(accountHelper).add(getSelectedCouponLeft())
                    .floatValue())) {
                RechargeHelper.prepareRecharge(this,
                    "" + (new BigDecimal(amount).subtract(
                        AppServiceFacade.getCashBalance(getNetworkSession()).add(getSelectedCouponLeft()))),
                    "余额不足，请充值", 3, null);
            } else {
                // adjustInvestAmount may lower the amount, so the field is parsed again before
                // sending.
                adjustInvestAmount();
                amount = Integer.valueOf(investAmountInput.getText().toString());
                LoanDataLoader.investLoan(this, loanId, amount, couponId,
                        new ResultCallbackAdapter<LoanInvestSuccess>() {
                            @Override
                            public void onSuccess(LoanInvestSuccess result) {
                                // Marks the month list to reload, and the screen is finished so
                                // Back does not return to a completed purchase.
                                RefreshFlagStore.setRefreshFlag(MonthListFragment.class, true);

                                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                                extras.put("loanInvestSuccess", result);
                                extras.put("actionType", 6);
                                startActivityWithExtras(OrderSuccessFragment.class, extras);
                                getActivity().finish();
                            }
                        });
            }
        }
    }


    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Normalizing starts only at two characters, so a single typed digit is left as is.
            if (!TextUtils.isEmpty(s) && s.length() > 1) {
                InputControl.normalize(investAmountInput);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Created during field initialization and tied to that thread's looper; message 0 is the only
     * one handled and restores the confirm button.
     */
    Handler buttonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    confirmButton.setClickable(true);
                    break;

            }
        }
    };

    @Override
    protected BaseFragment getFragment() {
        return this;
    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadLoan();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    public void adjustInvestAmount() {

        // Expects the field to hold an integer. If buying the amount would leave between 1 and 49,
        // the amount is lowered so exactly 50 remain; for example, maxInvest 9980 and 9950 leave
        // 30, so the field becomes 9930.
        int tmp = Integer.valueOf(investAmountInput.getText().toString());
        if (maxInvest - tmp > 0 && maxInvest - tmp < 50) {
            showToast("剩余可投金额不小于50");
            investAmountInput.setText("" + (tmp - (50 - (maxInvest - tmp))));
        }
    }




    //紅包 ----------------------------------------------------------

    List<String> bonusOptions = new ArrayList<>();
    /**
     * bonusOptions has a "no coupon" entry at index 0, so option i+1 describes coupons.get(i).
     * selectedCouponIndex is -1 for no coupon.
     */
    List<Coupon> coupons = new ArrayList<Coupon>();
    int selectedCouponIndex = -1;
    /**
     * Set once any coupon arrives and never cleared; it gates onBonusClick.
     */
    boolean hasCoupons = false;




    public void loadCoupons() {

        // Requests the first page with a page size of 100.
        LoanDataLoader.loadCouponPage(this, getNetworkSession(), 100, 1, new ResponseCallback<Page<Coupon>>() {

            @Override
            public void onSuccess(Page<Coupon> result) {
                if ((result.getList()== null)||(result.getList().size() == 0)) {
                    bonusLayout.setClickable(false);
                    bonusText.setText("暂无本金券");
                } else {
                    hasCoupons = true;

                    coupons = result.getList();
                    bonusLayout.setClickable(true);
                    bonusOptions.clear();
                    bonusOptions.add("不使用本金券");
                    for (int i = 0; i < coupons.size(); i++) {
                        Coupon coupon = coupons.get(i);
                        // Each label shows the coupon's remaining value, plus its minimum
                        // investment when that is above zero.
                        String tmp = "抵" + coupon.getAmount().getLeft() + "元";
                        if (coupon.getAmount().getMinInvestAmount() != null
                                && coupon.getAmount().getMinInvestAmount().doubleValue() > 0) {
                            tmp = tmp + "(满" + coupon.getAmount().getMinInvestAmount().intValue() + "元可用)";
                        }
                        bonusOptions.add(tmp);
                    }

                    // The count excludes the "no coupon" entry.
                    if (bonusOptions.size() > 1) {
                        bonusText.setText(bonusOptions.size() - 1 + "张可用");
                    }

                }
            }

            @Override
            public boolean handleError(ApiError error) {
                bonusLayout.setClickable(false);
                bonusText.setText("暂无本金券");
                return false;
            }
        });
    }

    /**
     * Returns null when no coupon is chosen or the list is empty.
     */
    private Coupon getSelectedCoupon() {
        return selectedCouponIndex < 0 || coupons == null || coupons.size() == 0 ? null
                : coupons.get(selectedCouponIndex);
    }

    /**
     * Returns zero when no coupon is chosen, so the sums in the checks need no null handling.
     */
    private BigDecimal getSelectedCouponLeft() {
        return selectedCouponIndex < 0 || coupons == null || coupons.size() == 0 ? new BigDecimal("0")
                : coupons.get(selectedCouponIndex).getAmount().getLeft();
    }

    @ViewClick(value = R.id.rl_bonus)
    public void onBonusClick(View v) {
        if (hasCoupons) {
            PopupDialogs.showCouponWheel(selectedCouponIndex, getActivity(), bonusOptions,
                    new PopupDialogs.OnWheelSelectedListener() {
                        @Override
                        public void onSelected(int index, String text) {
                            // Shifts the wheel position back by one, so choosing "no coupon" at 0
                            // stores -1.
                            selectedCouponIndex = index - 1;
                            bonusText.setText(text);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns result code 200 reruns the whole confirm flow with the
        // current amount and coupon, whatever the request code.
        if (resultCode == 200)onClickConfirm(confirmButton);
    }
}
