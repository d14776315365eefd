/*
 * Runs a recharge flow as four pages in a CustomViewPager: amount list, quick pay, success and
 * failure. The first page comes from the "index" extra. Later intents reach onNewIntent, which
 * stores the extras for the target page in fields before switching to it, and the getters expose
 * those fields. Back returns from quick pay to the amount page and closes the activity from any
 * other page.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.CustomViewPager;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.menu.RechargeFailedPopupWindow;
import com.weltazo.app.menu.RechargePopupWindow;
import com.weltazo.app.menu.RechargeSuccessWindow;
import com.weltazo.app.menu.RechargeVerifyWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.activity_recharge_dialog)
public class RechargeDialogActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 充值列表
     */
    public final static int TAB_AMOUNT = 0;
    /**
     * 快捷支付
     */
    public final static int TAB_QUICK_PAY = 1;
    /**
     * 充值成功
     */
    public final static int TAB_SUCCESS = 2;
    /**
     * 充值失败
     */
    public final static int TAB_ERROR = 3;

    /**
     * 主内容视图
     */
    @ViewInject(value = R.id.id_viewpager)
    private CustomViewPager viewPager;
    /**
     * 视图滑动切换Adapter
     */
    private FragmentPagerAdapter pagerAdapter;
    /**
     * 快捷支付信息
     */
    private QuickPayCharge quickPayCharge;

    /**
     * Title for the amount page. The constructor sets a default, and only a non-empty "title"
     * extra replaces it.
     */
    private String title;

    /**
     * The card fields and quickPayCharge are filled from an intent whose index is TAB_QUICK_PAY.
     * amount can also come from an intent whose index is TAB_AMOUNT.
     */
    private String cardPhone;
    private String cardId;
    private BigDecimal amount;

    /**
     * Set only from an intent whose index is TAB_ERROR.
     */
    private String errorMessage;
    /**
     * 子页面列表
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * 下标
     */
    private int tabIndex = 0;

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    public RechargeDialogActivity() {
        title = "账户余额不足，请充值";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public QuickPayCharge getQuickPayCharge() {
        return quickPayCharge;
    }

    public void setQuickPayCharge(QuickPayCharge quickPayCharge) {
        this.quickPayCharge = quickPayCharge;
    }

    public String getDialogTitle() {
        return title;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public String getCardId() {
        return cardId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the index is read here; the amount, card and error fields stay unset until
        // onNewIntent or setQuickPayCharge supplies them.
        tabIndex = getIntent().getIntExtra("index", TAB_AMOUNT);
        setupPages();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        selectTab(tabIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this new intent.
        setIntent(intent);
        tabIndex = intent.getIntExtra("index", TAB_AMOUNT);
        // Only the extras that belong to the target page are read, so fields for the other pages
        // keep their earlier values.
        if (tabIndex == TAB_QUICK_PAY) {
            quickPayCharge = (QuickPayCharge) intent.getSerializableExtra("QuickPayCharge");
            amount = (BigDecimal) intent.getSerializableExtra("bigDecimal");
            cardPhone = intent.getStringExtra("cardPhone");
            cardId = intent.getStringExtra("cardId");
        } else if (tabIndex == TAB_ERROR) {
            errorMessage = intent.getStringExtra("error");
        } else if (tabIndex == TAB_AMOUNT) {
            BigDecimal bigDecimal = (BigDecimal) intent.getSerializableExtra("bigDecimal");
            String t = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(t)) {
                title = t;
            }
            // A missing amount keeps the one already stored.
            if (null != bigDecimal) {
                amount = bigDecimal;
            }
        }
        selectTab(tabIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that the page-aware handleBackPressed replaces the
        // default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBackPressed() {
        int current = viewPager.getCurrentItem();
        if (current == TAB_AMOUNT) {
            finish();
        } else if (current == TAB_QUICK_PAY) {
            selectTab(TAB_AMOUNT);
        } else {
            finish();
        }
    }

    /**
     * The bounds check skips positions past the list. onPageFirstShow is called on every
     * selection, so going back from quick pay to the amount page calls it again.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position, true);
        if (fragments.size() > position && null != fragments.get(position)) {
            fragments.get(position).onPageFirstShow();
        }
    }

    /**
     * The list order must match the TAB_ constants, because the pager position is used as the list
     * index.
     */
    private void setupPages() {
        RechargePopupWindow rechargePopupWindow = new RechargePopupWindow();
        RechargeVerifyWindow rechargeVerifyWindow = new RechargeVerifyWindow();
        RechargeSuccessWindow rechargeSuccessWindow = new RechargeSuccessWindow();
        RechargeFailedPopupWindow rechargeFailedPopupWindow = new RechargeFailedPopupWindow();
        fragments.add(rechargePopupWindow);
        fragments.add(rechargeVerifyWindow);
        fragments.add(rechargeSuccessWindow);
        fragments.add(rechargeFailedPopupWindow);
        // The adapter hands out the fragments already held in the list instead of creating new
        // ones.
        pagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied to every close, including closes from handleBackPressed.
        ActivityNavigator.animateFinish(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

}
