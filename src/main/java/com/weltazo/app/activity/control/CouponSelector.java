/*
 * Loads the user's principal coupons and puts a "no coupon" entry in front of them. It then
 * chooses a coupon automatically from the typed investment amount, or lets the user pick one from
 * a wheel. coupons and couponLabels are parallel lists sharing indices, and after a successful
 * non-empty load, index 0 of both is the no-coupon entry. selectedIndex points into both lists,
 * and 0 means no coupon. Until fetchCoupons succeeds with coupons, the getters return their
 * no-coupon defaults. When it does succeed, it finishes by running computeMaxDeduction and then
 * onAmountChanged on the current input.
 */
package com.weltazo.app.activity.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.util.CollectionUtils;
import com.weltazo.app.activity.AppointmentFragment;
import com.weltazo.app.activity.EnterDingFragment;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.Page;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择器 - 处理本金券加载、筛选和选择逻辑
 */
public class CouponSelector {

    /**
     * Set only in fetchCoupons' onSuccess. The selection paths, the getters and the picker check
     * it before indexing coupons.
     */
    boolean couponsAvailable = false;
    int selectedIndex = 0;
    List<String> couponLabels = new ArrayList();
    List<Coupon> coupons = new ArrayList();
    /**
     * Starts at 0. computeMaxDeduction only ever raises it, and resetMaxAmount overwrites it with
     * the bare balance.
     */
    int maxDeduction;

    /**
     * 加载可用本金券列表
     */
    public void fetchCoupons(final int investMode, final AppNavigator navigator, int couponType,
                             final PageContentDao dataObserver, final BGARefreshLayout refreshLayout,
                             final Button submitButton, final View couponLabel, final TextView couponCountText,
                             final EditText investAmount) {
        // investMode 1 drives the first fragment's button and any other value the second. The
        // button is disabled while the request is out and re-enabled only in onSuccess.
        if (investMode == 1) {
            EnterDingFragment.setInvestButtonState(submitButton, false);
        } else {
            AppointmentFragment.setDepositButtonEnabled(submitButton, false);
        }
        FinancePlanRequests.loadCoupons(navigator, couponType, dataObserver, 100, 1, new ResponseCallback<Page<Coupon>>() {
            @Override
            public void onSuccess(Page<Coupon> response) {
                if (investMode == 1) {
                    EnterDingFragment.setInvestButtonState(submitButton, true);
                } else {
                    AppointmentFragment.setDepositButtonEnabled(submitButton, true);
                }
                if (response.getList() == null || response.getList().size() == 0) {
                    couponsAvailable = false;
                    couponLabel.setClickable(false);
                    couponCountText.setText("暂无本金券");
                } else {
                    couponsAvailable = true;
                    couponLabel.setClickable(true);
                    // coupons now refers to the response's own list, so the sentinel inserted
                    // below goes into that list.
                    coupons = response.getList();
                    // "不使用本金券" 作为第一个选项，使用 id=0 哨兵值标识
                    Coupon pseudoNoCoupon = new Coupon();
                    pseudoNoCoupon.setId(0);
                    coupons.add(0, pseudoNoCoupon);

                    // 构建券标签，格式为 "抵{金额}元" 或 "抵{金额}元(满{门槛}元可用)"
                    couponLabels.clear();
                    // Labels line up with coupons by index. For example, a coupon with left 50 and
                    // threshold 1000 gives "抵50元(满1000元可用)", while a null or zero threshold gives
                    // just "抵50元".
                    for (int index = 0; index < coupons.size(); index++) {
                        if (index == 0) {
                            couponLabels.add("不使用本金券");
                        } else {
                            Coupon coupon = coupons.get(index);
                            String label = "抵" + coupon.getAmount().getLeft() + "元";
                            if (coupon.getAmount().getMinInvestAmount() != null && coupon.getAmount().getMinInvestAmount().doubleValue() > 0.0d) {
                                label = label + "(满" + coupon.getAmount().getMinInvestAmount().intValue() + "元可用)";
                            }
                            couponLabels.add(label);
                        }
                    }
                    // Runs after the labels are built, because computeMaxDeduction returns early
                    // while couponLabels is empty.
                    computeMaxDeduction(dataObserver);
                    if (couponLabels.size() > 1) {
                        // At least one real coupon plus the sentinel means at least two labels
                        // here. The count excludes the sentinel, so three coupons show "3张可用".
                        couponCountText.setText((couponLabels.size() - 1) + "张可用");
                    }
                    // Re-runs the automatic selection against whatever amount is already typed, so
                    // the label matches the current input after a reload.
                    onAmountChanged("" + investAmount.getText(), investAmount, couponCountText);
                }
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                // couponsAvailable and both lists keep their earlier values on this path. Only the
                // label's clickability and the count text change.
                navigator.showToast("本金全获取异常，请刷新重试！");
                couponLabel.setClickable(false);
                couponCountText.setText("");
                return false;
            }
        });
    }

    /**
     * 计算最大可投金额：在满足门槛的本金券中取 余额 + 券面额 的最大值
     */
    public void computeMaxDeduction(PageContentDao dataObserver) {
        // couponLabels stays empty until a successful non-empty load, so before then this leaves
        // maxDeduction unchanged.
        if (CollectionUtils.isEmpty(couponLabels)) {
            return;
        }
        for (int index = 0; index < coupons.size(); index++) {
            if (index != 0) {
                Coupon coupon = coupons.get(index);
                // A coupon qualifies when it has no threshold or when balance + left reaches its
                // threshold. The candidate value is balance + left, truncated to an int. Example
                // with balance 800: a coupon with left 50 and threshold 1000 fails, because 850 <
                // 1000. A coupon with left 300 and threshold 1000 passes with 1100, and raises
                // maxDeduction if it was lower. The balance is read again for each use.
                if ((coupon.getAmount().getMinInvestAmount() == null || AppServiceFacade.getCashBalance(dataObserver).add(coupon.getAmount().getLeft()).compareTo(coupon.getAmount().getMinInvestAmount()) >= 0) && maxDeduction < AppServiceFacade.getCashBalance(dataObserver).add(coupon.getAmount().getLeft()).intValue()) {
                    maxDeduction = AppServiceFacade.getCashBalance(dataObserver).add(coupon.getAmount().getLeft()).intValue();
                }
            }
        }
    }

    /**
     * 当用户输入金额变化时，应用 InputControl 校验并自动选择最优券
     * @param sequence 输入序列（String 或 CharSequence）
     * @param editText 金额输入框
     * @param couponText 券信息显示文本框
     */
    public void onAmountChanged(CharSequence sequence, EditText editText, TextView couponText) {
        // Only input of two or more characters is passed to normalize. Empty or single-character
        // input goes straight to selection.
        if (!TextUtils.isEmpty(sequence)) {
            if (sequence.length() > 1) {
                InputControl.normalize(editText);
            }
        }
        selectCouponForAmount(sequence, couponText);
    }

    /**
     * 自动匹配最优优惠券 - 基于投资金额选择满足门槛且面额最大的券
     * 算法：遍历所有券，找出最小投资额 <= amount 且剩余额 > 已选券的券
     * @param sequence 输入序列（String 或 CharSequence）
     * @param couponText 券信息显示文本框
     */
    public void selectCouponForAmount(CharSequence sequence, TextView couponText) {
        // Nothing can be selected before a successful load, so the selection falls back to the
        // no-coupon entry.
        if (!couponsAvailable || coupons == null || coupons.size() == 0) {
            selectedIndex = 0;
            return;
        }
        // Inputs of three characters or fewer count as 0, so "999" selects nothing while "1000" is
        // parsed. Longer input that does not parse (a point, or above int range) selects nothing.
        int amount;
        try {
            amount = couponsAvailable && !TextUtils.isEmpty(sequence) && sequence.length() > 3
                    ? Integer.valueOf(sequence.toString()).intValue() : 0x0;
        } catch (NumberFormatException e) {
            selectedIndex = 0;
            couponText.setText((couponLabels.size() - 1) + "张可用");
            return;
        }
        // Uses the same length test as the parse above, so short input, which parsed to 0, lands
        // in the else branch and shows the count.
        if (couponsAvailable && !TextUtils.isEmpty(sequence) && sequence.length() > 3) {
            int maxCouponValue = 0;
            int selectedIdx = 0;
            // Picks the eligible coupon with the largest integer left value, skipping the sentinel
            // at index 0. A null threshold is always eligible; otherwise the amount must reach the
            // threshold. Example with amount 5000 and coupons [sentinel, 50 min 1000, 100 min
            // 10000, 80 no min]: index 3 (80) is chosen, because the 100 coupon needs 10000.
            for (int i = 0; i < coupons.size(); i++) {
                if (i != 0) {
                    Coupon coupon = coupons.get(i);
                    if (coupon.getAmount().getMinInvestAmount() == null || amount >= coupon.getAmount().getMinInvestAmount().intValue()) {
                        int couponVal = coupon.getAmount().getLeft().intValue();
                        if (couponVal > maxCouponValue) {
                            selectedIdx = i;
                        }
                        // Both tests are identical, so selectedIdx and maxCouponValue move
                        // together. Because the comparison is strict, ties keep the earlier index.
                        if (couponVal > maxCouponValue) {
                            maxCouponValue = couponVal;
                        }
                    }
                }
            }
            // selectedIdx stays 0 when no coupon qualifies, including coupons whose left value is
            // 0 or less, because maxCouponValue starts at 0.
            if (selectedIdx > 0) {
                selectedIndex = selectedIdx;
                couponText.setText(couponLabels.get(selectedIdx));
            } else {
                selectedIndex = 0;
                couponText.setText((couponLabels.size() - 1) + "张可用");
            }
        } else {
            selectedIndex = 0;
            couponText.setText((couponLabels.size() - 1) + "张可用");
        }
    }

    /**
     * @return 当前选中的优惠券（选中无券时返回 null）
     */
    public Coupon getSelectedCoupon() {
        // The guard skips the id-0 sentinel, so callers get null instead of the pseudo coupon.
        if (couponsAvailable && selectedIndex > 0) {
            return coupons.get(selectedIndex);
        }
        return null;
    }

    /**
     * @return 选中优惠券的抵扣金额
     */
    public BigDecimal getSelectedDeduction() {
        if (couponsAvailable && selectedIndex > 0) {
            return coupons.get(selectedIndex).getAmount().getLeft();
        }
        // Returns zero rather than null when no coupon is chosen, so callers can add the result
        // directly.
        return new BigDecimal("0");
    }

    /**
     * 重置最大抵扣金额为账户余额
     */
    public void resetMaxAmount(PageContentDao dataObserver) {
        // Replaces any value computeMaxDeduction set with the balance alone, truncated to an int.
        // A later computeMaxDeduction only raises it from there.
        maxDeduction = AppServiceFacade.getCashBalance(dataObserver).intValue();
    }

    /**
     * @return 最大抵扣金额（余额 + 最优券面额）
     */
    public int getMaxDeduction() {
        return maxDeduction;
    }

    /**
     * @return 是否有可用券
     */
    public boolean hasCoupons() {
        return couponsAvailable;
    }

    /**
     * @return 所有可用券列表
     */
    public List<Coupon> getCoupons() {
        // After a load, this is the live list, including the sentinel at index 0.
        return coupons;
    }

    /**
     * 弹出优惠券选择框 - 无券时不做操作，有券才弹出 wheel
     */
    public void showCouponPicker(Context context, TextView couponText) {
        if (!hasCoupons()) {
            return;
        }
        // The wheel opens at the current selectedIndex and shows every label. Picking "不使用本金券" at
        // index 0 clears the coupon.
        PopupDialogs.showCouponWheel(selectedIndex, context, couponLabels, new PopupDialogs.OnWheelSelectedListener() {
            @Override
            public void onSelected(int which, String label) {
                // The picked index replaces the automatic choice until the next
                // selectCouponForAmount call overwrites it.
                if (which < coupons.size()) {
                    selectedIndex = which;
                    couponText.setText(label);
                }
            }
        });
    }

    /**
     * @return 当前选中券的索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
