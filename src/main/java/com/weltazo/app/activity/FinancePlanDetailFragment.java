/*
 * Shows the details of one investment share in a finance plan and offers redeem and reinvest
 * actions for it. onActivityCreated reads the share id, title and isXu flag from the launching
 * intent, then calls loadShare. The success callback stores the result in the share field and
 * passes it to bindShare, which fills the header texts, sets the reinvest button state and
 * rebuilds the item rows through buildDetailItems. onResume reloads when another screen has raised
 * this class's refresh flag, as ReinvestDetailFragment does after a cancelled reinvestment. The
 * redeem menu and the reinvest button read the share field set by the latest successful load.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.activity.control.FinancePlanActions;
import com.weltazo.app.activity.control.ReinvestLabels;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onActivityCreated uses the injected views at once, so they must be bound before it runs.
 */
@ActivityLayout(R.layout.myding_licai_detail)
public class FinancePlanDetailFragment extends BaseFragment {

    @ViewInject(R.id.container)
    private LinearLayout container;
    @ViewInject(R.id.reInvestBtn)
    private Button reInvestButton;
    @ViewInject(R.id.reInvestTip)
    private View reInvestTipView;
    @ViewInject(R.id.reInvestState)
    private TextView reInvestStateText;
    @ViewInject(R.id.reInvestRule)
    private TextView reInvestRuleText;
    /**
     * Header marker for a reinvested holding, shown by bindShare and never hidden again by this
     * class.
     */
    @ViewInject(R.id.xu)
    private View xuView;
    @ViewInject(R.id.state)
    private TextView stateText;

    @ViewInject(R.id.content)
    View contentView;
    @ViewInject(R.id.bar_right_menu)
    TextView rightMenuText;
    @ViewInject(R.id.project_name)
    TextView projectNameText;
    @ViewInject(R.id.remain_time)
    TextView remainTimeText;
    @ViewInject(R.id.pre_income)
    TextView preIncomeText;
    @ViewInject(R.id.pay_income)
    TextView payIncomeText;
    @ViewInject(R.id.remain_income)
    TextView remainIncomeText;
    @ViewInject(R.id.promotionProfit)
    TextView promotionProfitText;
    @ViewInject(R.id.no_promotionProfit)
    View noPromotionProfitView;
    /**
     * Share id from the intent, 0 when the extra is missing; used both for loading and for
     * redeeming.
     */
    int id;


    /**
     * Intent title, shown only until the loaded share supplies its own title.
     */
    String title3;
    /**
     * Null until the first successful load, then replaced on every reload.
     */
    FinancePlanShare share;



    LayoutInflater inflater;
    /**
     * Read from the intent; this flag or an invest mode of 1 makes xuView visible.
     */
    boolean isXu = false;// 该字断用来标示是否时续投头部信息。

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        showBackButton();

        setupRightMenu();

        id = getActivity().getIntent().getIntExtra("id", 0);
        isXu = getActivity().getIntent().getBooleanExtra("isXu", false);
        title3 = getActivity().getIntent().getStringExtra("title");
        inflater = LayoutInflater.from(getActivity());

        // Underlines the rule text so it reads as a link; its click opens the reinvest rules help
        // page.
        reInvestRuleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reInvestRuleText.setTextColor(Color.WHITE);
        // Fills the header from the intent at once, so it isn't blank while the request runs;
        // bindShare overwrites it with share.getTitle().
        projectNameText.setText("项目：" + title3);
        stateText.setVisibility(View.VISIBLE);
        loadShare();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to false when unset and is cleared before reloading, so one raised
        // flag causes exactly one reload.
        if (RefreshFlagStore.getRefreshFlag(FinancePlanDetailFragment.class, false)) {
            RefreshFlagStore.setRefreshFlag(FinancePlanDetailFragment.class, false);
            loadShare();
        }
    }

    private void bindShare(FinancePlanShare share) {

        ReinvestLabels.updateReinvestView(share, reInvestStateText);
        // Both conditions only ever show the marker; a share that fails them leaves the layout's
        // own visibility in place.
        if (isXu || share.getInvestMode() == 1) {
            xuView.setVisibility(View.VISIBLE);
        }
        projectNameText.setText("项目：" + share.getTitle());
        remainTimeText.setText("距离结束" + share.getFinancePlan().getRemainderDays() + "天");
        preIncomeText.setText(MoneyFormat.formatMoney(share.getExpectedProfit()));
        payIncomeText.setText(MoneyFormat.formatMoney(share.getAccumulatedProfit()));
        // Remaining income is expected minus accumulated, e.g. 120.00 − 45.50 = 74.50 before
        // formatting.
        remainIncomeText.setText(MoneyFormat.formatMoney(share.getExpectedProfit().subtract(share.getAccumulatedProfit())));
        // The promotional line appears only for a non-null rate above zero; otherwise
        // noPromotionProfitView keeps its layout visibility.
        if (share.getTotalPromotionalAnnualInterestRate() != null
                && share.getTotalPromotionalAnnualInterestRate().doubleValue() > 0) {
            promotionProfitText.setText("预期加息收益：" + share.getExpectedPromotionProfit() + "元");
            promotionProfitText.setVisibility(View.VISIBLE);
            noPromotionProfitView.setVisibility(View.GONE);
        }
        buildDetailItems(share);


        // A reinvestStatus of 0 always shows the button, blue and clickable when the share is
        // reinvestable and grey and unclickable when not; any other status hides the button and
        // its tip, and buildDetailItems adds a reinvest detail row instead.
        if (!share.isReinvestable()) {
            // 如果不是可续投的状态： 续投关闭
            if (share.getReinvestStatus() == 0) {
                reInvestButton.setClickable(false);
                reInvestButton.setBackgroundResource(R.drawable.button_gray);
                setReinvestButtonVisible(true);
            } else {
                setReinvestButtonVisible(false);
            }
        } else {
            if (share.getReinvestStatus() == 0) {
                reInvestButton.setClickable(true);
                reInvestButton.setBackgroundResource(R.drawable.button);
                setReinvestButtonVisible(true);
            } else {
                setReinvestButtonVisible(false);
            }
        }
    }

    /**
     * 续投按钮的状态
     */
    private void setReinvestButtonVisible(boolean isVisible) {
        // The button and its tip are always shown or hidden together.
        if (isVisible) {
            reInvestButton.setVisibility(View.VISIBLE);
            reInvestTipView.setVisibility(View.VISIBLE);
        } else {
            reInvestButton.setVisibility(View.GONE);
            reInvestTipView.setVisibility(View.GONE);
        }
    }

    /***
     * 根据 FinancePlanShare的值 创建条目
     *
     * @param detailShare
     */
    private void buildDetailItems(final FinancePlanShare detailShare) {
        // Rows are built in a fixed order; only rows of type 2 get an arrow and a click handler in
        // the loop below.
        List<MapItemBean> list = new ArrayList<MapItemBean>();
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("资产明细");
            itemBean.setType(2); // 显示箭头并可点击
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("投资金额(元)");
            itemBean.setText(MoneyFormat.formatMoney(share.getInvestAmount()));
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("投资期限");
            // Joins the term count and its unit text with no space, e.g. 12 followed by the unit
            // description.
            itemBean.setText(share.getFinancePlan().getTermCount() + share.getFinancePlan().getTermUnitDescription());
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("预期年化收益率");
            itemBean.setText(share.getFinancePlan().getDisplayAnnualInterestRate() + "%");
            // Same rate check as the header line, so the extra rate appears only when the
            // promotional income line does.
            if (share.getTotalPromotionalAnnualInterestRate() != null
                    && share.getTotalPromotionalAnnualInterestRate().doubleValue() > 0) {
                itemBean.setText2("+" + share.getTotalPromotionalAnnualInterestRate() + "%");
            }
            list.add(itemBean);
        }
        if (true) {
            MapItemBean itemBean = new MapItemBean();
            itemBean.setTitle("理财周期");
            // Formats the period from the share's join time to the plan's end time.
            itemBean.setText(DateFormatter.formatDate(detailShare.getTime().getJoin()
                    .getTime())
                    + "至"
                    + DateFormatter.formatDate(detailShare.getFinancePlan().getTime().getEnd().getTime()));
            list.add(itemBean);
        }

        if (true) {
            // Added only when reinvestStatus is not 0, the same case in which bindShare hides the
            // reinvest button.
            if(detailShare.getReinvestStatus() != 0){
                MapItemBean itemBean = new MapItemBean();
                itemBean.setTitle("续投详情");
                itemBean.setType(2); // 显示箭头并可点击
                list.add(itemBean);
            }
        }

        // Clears earlier rows so a reload from onResume doesn't duplicate them.
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final MapItemBean item = list.get(i);
            View view = inflater.inflate(R.layout.myding_detail_item, null);
            TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            TextView rightTxt = (TextView) view.findViewById(R.id.rightTxt);
            TextView rightTxt2 = (TextView) view.findViewById(R.id.rightTxt2);
            titleTxt.setText(item.getTitle());
            rightTxt.setText(item.getText());
            // Only the rate row sets a second text; other rows pass whatever getText2 returns.
            rightTxt2.setText(item.getText2());
            if (item.getType() == 2) {
                View contentView = view.findViewById(R.id.rl_content);
                View rightArrow = view.findViewById(R.id.rightArrow);
                rightArrow.setVisibility(View.VISIBLE);
                contentView.setClickable(true);
                contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Handlers are told apart by row title; the only other clickable row is
                        // the reinvest detail row, which takes the else branch.
                        if (item.getTitle().equals("资产明细")) {
                            Map<String, Serializable> intentParams = new HashMap<String, Serializable>();
                            // Both ids go out as ints here, while the else branch sends the id as
                            // a string because ReinvestDetailFragment reads it with
                            // getStringExtra.
                            intentParams.put("id", detailShare.getId().intValue());
                            intentParams.put("financePlanId", detailShare.getFinancePlan().getId().intValue());
                            startActivityWithExtras(DingAssetDetailFragment.class, intentParams);
                        } else {
                            Map intentParams = new HashMap();
                            intentParams.put("id", "" + detailShare.getId());
                            // ReinvestDetailFragment reads these two extras to decide whether its
                            // cancel button is enabled.
                            intentParams.put("reinvestStatus", detailShare.getReinvestStatus());
                            intentParams.put("isReinvestable", detailShare.isReinvestable());
                            startActivityWithExtras(ReinvestDetailFragment.class, intentParams);
                        }
                    }

                });
            }
            container.addView(view);
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "MyDingLiCaiDetailFragment";
    }

    private void loadShare() {
        FinancePlanRequests.loadFinancePlanShare(this, id, new ResponseCallback<FinancePlanShare>() {
            @Override
            public void onSuccess(FinancePlanShare financePlanShare) {
                // Stored before binding, so the click handlers and menu actions see the same share
                // that was drawn.
                share = financePlanShare;
                bindShare(share);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    private void setupRightMenu() {
        rightMenuText.setText("赎回");
        rightMenuText.setVisibility(View.VISIBLE);

    }

    @ViewClick(R.id.bar_right_menu)
    public void onClickRight(View v) {
        // Uses the intent id and the latest loaded share.
        FinancePlanActions.redeemFinancePlan(this, id, share);
    }


    @ViewClick(R.id.reInvestBtn)
    public void onClickreInvestBtn(View v) {
        // The reinvest amount is principal plus promotional and expected profit, e.g. 10000 + 20 +
        // 300 = 10320 before formatting; the id is sent as a string.
        Map intentParams = new HashMap();
        intentParams.put("id", "" + share.getId());
        intentParams.put("termCount", share.getFinancePlan().getTermCount());
        intentParams.put("xutouAmountStr", MoneyFormat.formatMoney(share.getInvestAmount().add(share.getExpectedPromotionProfit()).add(share.getExpectedProfit())));
        startActivityWithExtras(ReinvestSelectFragment.class, intentParams);
    }

    @ViewClick(R.id.reInvestRule)
    public void onClickreInvestRule(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_REINVEST_RULES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is a custom code, unlike RESULT_OK (-1); any other result keeps this page open.
        if (resultCode == 200) {
            // 关闭当前页面
            getActivity().finish();
        }
    }


}
