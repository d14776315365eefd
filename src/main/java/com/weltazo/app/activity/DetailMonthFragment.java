/*
 * Shows a 月息通 loan and lets the user move on to investing in it. onActivityCreated calls
 * setupPage, which registers this fragment as the refresh delegate, reads the plan id and starts a
 * refresh. The refresh callback calls loadLoan, whose success path stores the loan, binds it and
 * ends the refresh. bindLoan fills the text, lets updateProgress place the remaining-amount label
 * over the progress bar, and enables the invest button according to isInvestable. The click
 * handlers read the loan field, so they rely on a completed load; the invest handler opens
 * EnterMonthFragment and closes this page.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for a 月息通 loan that is open to investment. Pull-to-refresh reloads it through onBGARefreshLayoutBeginRefreshing().
 */
@ActivityLayout(value = R.layout.detail_month)
public class DetailMonthFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.more)
    ImageView moreIcon;
    @ViewInject(value = R.id.btn_invest)
    private Button investButton;
    @ViewInject(value = R.id.name)
    private TextView projectName;

    @ViewInject(value = R.id.rate)
    private TextView annualRate;

    @ViewInject(value = R.id.rate_2)
    private TextView promotionRate;

    @ViewInject(value = R.id.amount)
    private TextView totalAmount;

    @ViewInject(value = R.id.time)
    private TextView termCount;

    @ViewInject(value = R.id.time_unit)
    private TextView termUnit;

    @ViewInject(value = R.id.use)
    private TextView usage;

    @ViewInject(value = R.id.add_person_count)
    private TextView investorCount;

    @ViewInject(value = R.id.can_invest_amount)
    private TextView canInvestAmount;

    @ViewInject(value = R.id.box_ll)
    private LinearLayout progressBox;

    @ViewInject(value = R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(value = R.id.content)
    private View contentView;
    //刷新回显
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;

    /**
     * Set in setupPage from the "id" intent extra, 0 when absent.
     */
    private int planId;

    /**
     * Null until the first successful load and replaced on every refresh; every click handler
     * dereferences it.
     */
    private Loan loan;

    @Override
    public String getPageTag() {
        return "DetailMonthFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("月息通详情");
        showBackButton();
        showMoreIcon();
        // This is where the refresh layout is set up on first show.
        setupPage();
    }
    @Override
    public void setupPage() {
    	// The delegate must be set before beginRefreshing, or the refresh would not reach
    	// onBGARefreshLayoutBeginRefreshing and no load would start.
    	refreshLayout.setDelegate(this);
        com.renbera.ui.list.refreshlayout.RefreshViewHolder viewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(), true);
        // 设置下拉刷新和上拉加载更多的风格    
        
        refreshLayout.setRefreshViewHolder(viewHolder);
    	// Read before beginRefreshing, because the refresh leads to loadLoan, which sends planId.
    	planId = getActivity().getIntent().getIntExtra("id", 0);
    	refreshLayout.beginRefreshing();
    }

    
    
    private void showMoreIcon() {
        moreIcon.setImageResource(R.drawable.header_help);
        moreIcon.setVisibility(View.VISIBLE);
    }

    @ViewClick(value = R.id.more)
    public void onRightMenuCLick(View v) {
        HelpNavigator.showHelpWithUrl(this, true, HelpActivity.HELP_MONTHLY,
                HelpLinks.YXT_URL);
    }

    private void bindLoan() {
        projectName.setText("项目：" + loan.getTitle());
        // The base rate is shown as a bare number; the percent sign is prefixed to the promotional
        // rate string on the next line instead.
        annualRate.setText(loan.getAnnualInterestRate() + "");
        promotionRate.setText("%"+loan.getPromotionalAnnualInterestRateStr());
        totalAmount.setText(MoneyFormat.format(loan.getTotalAmount()));
        termCount.setText(loan.getTermCount() + "");
        termUnit.setText(loan.getTermUnitDescription());
        usage.setText(loan.getDescription());
        investorCount.setText(loan.getInvestors().getCount() + "人");
        // The investable amount is total minus applied, wrapped in a BigDecimal for formatting,
        // for example 10000 total and 3000 applied show 7000 followed by 元可投.
        canInvestAmount.setText(MoneyFormat.format(new BigDecimal(loan.getTotalAmount() - loan
                .getAppliedAmount())) + "元可投");
        updateProgress();
        // Both branches set the background and clickability, so a refresh that changes
        // isInvestable updates the button either way.
        if (!loan.isInvestable()) {
            investButton.setBackgroundResource(R.drawable.button_gray);
            investButton.setClickable(false);
        } else {
            investButton.setBackgroundResource(R.drawable.button);
            investButton.setClickable(true);
        }
        // The button label is the loan's status string, not a fixed 投资 text.
        investButton.setText(loan.getStatus());
        contentView.setVisibility(View.VISIBLE);
    }

    // 让可投金额标签跟随进度位置，并与屏幕两侧保持10dp间距
    private void updateProgress() {
        int labelWidth = ActivityNavigator.getViewWidth(canInvestAmount);
        int allowance = ActivityNavigator.dip2px(getActivity(), 20.0F);

        // labelSpan is the label width plus a 20dp allowance.
        int labelSpan = labelWidth + allowance;

        // Multiply before dividing in int arithmetic. With a 1080px screen and 3000 applied of
        // 10000, 1080*3000/10000 = 324, and then labelSpan/2 is subtracted to centre the label on that
        // point. Dividing first would give 0.
        int pad = (int) ((long) ActivityNavigator.getScreenWidth() * loan.getAppliedAmount() / loan.getTotalAmount()) - (labelSpan) / 2;
        // Clamps the label between 10dp margins. At 3x density 10dp is 30px and 20dp is 60px; with
        // a 1080px screen and labelSpan 300, 3000 of 10000 applied gives 324-150 = 174, which is
        // kept. With 9800 applied it gives 1058-150 = 908, but 1080-908 = 172 is below 30+300, so
        // pad becomes 1080-330 = 750.
        if (pad < ActivityNavigator.dip2px(getActivity(), 10.0F)) {
            pad = ActivityNavigator.dip2px(getActivity(), 10.0F);
        } else if (ActivityNavigator.getScreenWidth() - pad < ActivityNavigator.dip2px(getActivity(), 10.0F) + labelSpan) {
            pad = ActivityNavigator.getScreenWidth() - (labelSpan + ActivityNavigator.dip2px(getActivity(), 10.0F));
        }
        progressBox.setPadding(pad, 0, 0, 0);
        // The percentage is computed in long and truncated, so 3000 of 10000 gives 30 and 9999 of
        // 10000 gives 99.
        progressBar.setProgress((int) (100L * loan.getAppliedAmount() / loan.getTotalAmount()));
        progressBox.setVisibility(View.VISIBLE);

    }

    @ViewClick(value = R.id.project_detail_click)
    public void onClickLoanDetail(View v) {
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        // The loan id goes in as returned by getId(); only onClickInvest converts it with
        // intValue.
        extras.put("id", loan.getId());
        startActivityWithExtras(LoanDetailFragment.class, extras);
    }

    @ViewClick(value = R.id.history_click)
    public void onClickHistory(View v) {
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put("id", loan.getId());
        startActivityWithExtras(InvestListFragment.class, extras);
    }

    @ViewClick(value = R.id.btn_invest)
    public void onClickInvest(View v) {
        Map<String, Serializable> extra = new HashMap<String, Serializable>();
        // intValue stores the extra as an Integer rather than the id object itself.
        extra.put("id", loan.getId().intValue());
        startActivityWithExtras(EnterMonthFragment.class, extra);
        // The detail page is closed after the invest screen starts, so going back does not return
        // here.
        getActivity().finish();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    public void loadLoan() {
        LoanDataLoader.loadLoan(this, planId, new ResponseCallback<Loan>() {

            @Override
            public void onSuccess(Loan result) {
                DetailMonthFragment. this.loan = result;
                bindLoan();
                // endRefreshing() is called on both success and error. Keep the two paths paired when changing
                // either.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean handleError(ApiError e) {
            	refreshLayout.endRefreshing();
            	return false;
            }
        });

   
    }
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		// Every pull-down, and the beginRefreshing call in setupPage, reloads the whole loan.
		loadLoan();
		
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		// Returning false means no load-more step runs; the page shows a single loan.
		return false;
	}
}
