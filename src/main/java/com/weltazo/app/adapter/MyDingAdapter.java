/*
 * Binds a user's fixed-term plan rows from ReinvestPlan beans. bindView first sets the principal
 * and rate text and resets the state and reinvest labels. It then switches on the plan status to
 * fill the tag image, date line, state text, income caption and value. Each branch also attaches a
 * click handler on the content area that opens the detail screen for that status with its extras.
 * getTagDrawableRes picks the tag image from a novice flag and the plan's share count. The reset
 * has to run before the switch, since rows are recycled and the gray branches only override the
 * red background.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.FinancePlanDetailFragment;
import com.weltazo.app.activity.MyDingJieqingDetailFragment;
import com.weltazo.app.activity.NovicePlanDetailFragment;
import com.weltazo.app.activity.NovicePlanNoInterestDetailFragment;
import com.weltazo.app.activity.control.ReinvestLabels;
import com.weltazo.app.activity.control.ReinvestPlan;
import com.weltazo.app.activity.myding.InFinanceNotJixiFragment;
import com.weltazo.app.activity.myding.MyDingAppointmentFragment;
import com.weltazo.app.activity.myding.MyDingRedeemingFragment;
import com.weltazo.app.activity.myding.MyDingRedemptionFragment;
import com.weltazo.app.activity.myding.MyDingReinvestFragment;
import com.weltazo.app.activity.myding.MyDingSettledFragment;
import com.weltazo.app.base.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的定期项目列表
 *
 */
public class MyDingAdapter extends RefreshListAdapter<ReinvestPlan> {

    /**
     * Used by every click handler to launch the status-specific detail screen with
     * startActivityWithExtras.
     */
    private BaseFragment fragment;

    public MyDingAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.my_ding_list_item);
        this.fragment = fragment;
    }


    /**
     * plan is final so the anonymous click handlers can still read it when tapped, long after
     * bindView has returned.
     */
    @Override
    protected void bindView(ViewHolderHelper holder, int position, final ReinvestPlan plan) {

        // 设置投资金额
        holder.setText(R.id.amount, MoneyFormat.formatAmount(plan.getPrincipal()));
        // 设置利率
        holder.setText(R.id.rate, plan.getRateText() + "");
        // tagView shows the term or novice tag, timeView the date line, and the two income views a
        // caption with its amount; all of them are written only inside the switch.
        ImageView tagView = (ImageView) holder.getView(R.id.term);
        TextView timeView = (TextView) holder.getView(R.id.time);
        TextView incomeTxtInfoView = (TextView) holder.getView(R.id.incomeTxtInfo);
        TextView incomeTxtView = (TextView) holder.getView(R.id.incomeTxt);
        TextView reInvestStateView = (TextView) holder.getView(R.id.reInvestState);
        TextView stateView = (TextView) holder.getView(R.id.state);
        View xuView=  holder.getView(R.id.xu);

        // Every row starts with a visible state label on the red background and a hidden reinvest
        // label, because the branches below change only what differs from this default.
        stateView.setVisibility(View.VISIBLE);
        stateView.setBackgroundResource(R.drawable.red_circle_licai);
        reInvestStateView.setVisibility(View.GONE);

        // The xu marker shows for any non-zero period, whereas the isXu extra sent by the click
        // handlers is true only when the period equals 1.
        if(plan.getPeriod() == 0){
            xuView.setVisibility(View.GONE);
        }else {
            xuView.setVisibility(View.VISIBLE);
        }

        // There is no default branch, so for a status outside these cases the tag, date line,
        // state text, income views and click handler keep whatever the recycled row showed before.
        switch (plan.getStatus()) {
            case ReinvestPlan.STATUS_APPOINTMENT_PENDING: // 预约申请中
                // For a pending appointment the date line uses the reinvest date, and the income
                // area shows the join count as the expected waiting days.
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getReinvestDate()) + " 申请预约");
                stateView.setText("预约申请中");

                incomeTxtInfoView.setText("预计等待(天)");
                // Counts below 10 get a leading zero so the value keeps two digits: 7 shows as
                // "07" and 12 stays "12".
                if(plan.getJoinCount()<10){
                    incomeTxtView.setText("0"+plan.getJoinCount());
                }else {
                    incomeTxtView.setText(plan.getJoinCount()+"");
                }
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        // Every non-novice branch passes the plan level as "id" and the check
                        // period == 1 as "isXu", while the novice branches pass the remark as "id"
                        // instead.
                        map.put("id", plan.getLevel());
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(MyDingAppointmentFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_REDEEMING: // 赎回中
                // A redeeming plan is dated by its redeem application, shows the plan total as the
                // amount expected back, and sends a fixed "赎回中" title to the next screen.
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getRedeemApplyDate()) + " 申请赎回");
                stateView.setText("赎回中");

                incomeTxtInfoView.setText("预期赎回(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getTotal()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getLevel());
                        map.put("title", "赎回中");
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(MyDingRedeemingFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_ACCRUING: // 正在计息
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                // An accruing plan's date line runs from start date to due date, and its income
                // shows the amount due.
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getDueDate()) + "到期");
                stateView.setText("正在计息");
                // Only this branch hands the reinvest label to ReinvestLabels; every other branch
                // leaves it hidden as the reset above set it.
                ReinvestLabels.updateReinvestView(plan, reInvestStateView);

                incomeTxtInfoView.setText("预期收益(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getAmountDue()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getLevel());
                        map.put("title", plan.getTitle());
                        // The plan round is forwarded as "statusCode" together with the plan's own
                        // title.
                        map.put("statusCode", plan.getRound());
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(FinancePlanDetailFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_MATURED: // 已到期
                // A matured plan switches the label to the gray background and shows the earned
                // total from getMaxAmount.
                tagView.setImageResource(getTagDrawableRes(false,plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getDueDate()) + "到期");
                stateView.setText("已到期");
                stateView.setBackgroundResource(R.drawable.gray_circle_jieqing);

                incomeTxtInfoView.setText("已收获(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getMaxAmount()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getLevel());
                        map.put("isXu",  (plan.getPeriod() == 1));
                        // Matured plans open MyDingSettledFragment with only the id and isXu
                        // extras.
                        fragment.startActivityWithExtras(MyDingSettledFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_REDEEMED: // 已赎回
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                // A redeemed plan's date line ends at the redeem application date instead of the
                // due date, and its income shows the redeemed total.
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getRedeemApplyDate()) + "赎回");
                stateView.setText("已赎回");
                stateView.setBackgroundResource(R.drawable.gray_circle_jieqing);

                incomeTxtInfoView.setText("赎回到账(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getTotal()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Serializable> map=new HashMap<String,Serializable>();
                        map.put("id", plan.getLevel());
                        // The title "已赎回" is fixed here and not taken from the plan.
                        map.put("title", "已赎回");
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(MyDingRedemptionFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_NOVICE_ACCRUING: // 新手活动正在计息
                // Novice branches overwrite the rate text set above with the base rate plus "%",
                // and they use the new-user tag whatever the share count is.
                holder.setText(R.id.rate, plan.getBaseRate() + "%");
                tagView.setImageResource(getTagDrawableRes(true, plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getDueDate()) + "到期");
                stateView.setText("正在计息");

                incomeTxtInfoView.setText("预期收益(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getAmountDue()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getRemark());
                        // Novice accruing plans open NovicePlanDetailFragment with only the remark
                        // as "id" and no isXu extra.
                        fragment.startActivityWithExtras(NovicePlanDetailFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_NOVICE_MATURED: // 新手活动已到期
                holder.setText(R.id.rate, plan.getBaseRate() + "%");
                tagView.setImageResource(getTagDrawableRes(true,plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getDueDate()) + "到期");
                stateView.setText("已到期");
                stateView.setBackgroundResource(R.drawable.gray_circle_jieqing);

                incomeTxtInfoView.setText("已收获(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getMaxAmount()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getRemark());
                        // Novice matured plans open MyDingJieqingDetailFragment, not the settled
                        // screen used for regular matured plans.
                        fragment.startActivityWithExtras(MyDingJieqingDetailFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_NOVICE_INTEREST_FREE: // 免息期新手项目
                holder.setText(R.id.rate, plan.getBaseRate() + "%");
                tagView.setImageResource(getTagDrawableRes(true, plan.getShareCount()));
                // An interest-free novice plan has not started accruing, so the date line gives
                // only the expected start date and the label reads "等待计息".
                timeView.setText("预计" + MoneyFormat.formatDate(plan.getStartDate()) + "计息");
                stateView.setText("等待计息");

                incomeTxtInfoView.setText("预期收益(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getAmountDue()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getRemark());
                        fragment.startActivityWithExtras(NovicePlanNoInterestDetailFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_QUEUED://金融计划排队中，未计息
                // Queued plans show the same waiting text as the interest-free novice case, but
                // they keep the term tag and open InFinanceNotJixiFragment with level, round and
                // isXu.
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                timeView.setText("预计" + MoneyFormat.formatDate(plan.getStartDate()) + "计息");
                stateView.setText("等待计息");

                incomeTxtInfoView.setText("预期收益(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getAmountDue()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("id", plan.getLevel());
                        map.put("statusCode", plan.getRound());
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(InFinanceNotJixiFragment.class, map);
                    }
                });
                break;
            case ReinvestPlan.STATUS_REINVESTING: // 续投中
                // A reinvesting plan reuses the accruing date line and income, but its label reads
                // "续投中" and its screen also receives the round.
                tagView.setImageResource(getTagDrawableRes(false, plan.getShareCount()));
                timeView.setText(MoneyFormat.formatDate(plan.getStartDate()) + "计息 至" + MoneyFormat.formatDate(plan.getDueDate()) + "到期");
                stateView.setText("续投中");

                incomeTxtInfoView.setText("预期收益(元)");
                incomeTxtView.setText(MoneyFormat.formatAmount(plan.getAmountDue()));
                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Besides the usual extras this screen gets a "time" text made of the start
                        // date, "至" and the due date.
                        Map map = new HashMap<String, Serializable>();
                        map.put("id", plan.getLevel());
                        map.put("time", MoneyFormat.formatDate(plan.getStartDate()) + "至" + MoneyFormat.formatDate(plan.getDueDate()));
                        map.put("statusCode", plan.getRound());
                        map.put("isXu",  (plan.getPeriod() == 1));
                        fragment.startActivityWithExtras(MyDingReinvestFragment.class, map);
                    }
                });
                break;

        }
    }

    /**
     * Returns tag_new for novice plans, and otherwise maps a share count of 3, 6 or 12 to the
     * matching month tag. Any other count, such as 9, leaves the result at 0, which is not a
     * drawable resource id, and that 0 goes straight to setImageResource.
     */
    private int getTagDrawableRes(boolean isNew, int count) {
        int tagDrawableRes = 0;
        if (isNew) {
            tagDrawableRes = R.drawable.tag_new;
        } else {
            switch (count) {
                case 3:
                    tagDrawableRes = R.drawable.month_3;
                    break;
                case 6:
                    tagDrawableRes = R.drawable.month_6;
                    break;
                case 12:
                    tagDrawableRes = R.drawable.month_12;
                    break;
            }
        }
        return tagDrawableRes;
    }
}
