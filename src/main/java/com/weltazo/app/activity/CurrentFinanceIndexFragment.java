/*
 * Shows the signed-in user's current-deposit account summary and a line chart that compares its
 * daily yield with a money-fund series. On creation the chart is drawn at once from cached
 * statistics, then pull-to-refresh is set up and started. When the user is logged in, each refresh
 * fires two independent requests: the account request fills the text views and stores the account,
 * and the statistics request redraws the chart. The stored account is read later by the
 * transfer-out and profit-record click handlers, so those do nothing until an account response has
 * arrived. onResume starts another refresh when the refresh flag for this class is set.
 */
package com.weltazo.app.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.util.CollectionUtils;
import com.renbera.util.DecimalUtil;
import com.renbera.util.MoneyFormat;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.e.h;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.current.CumulativeGainFragment;
import com.weltazo.app.activity.current.InvestRecordFragment;
import com.weltazo.app.activity.current.TurnIntoFragment;
import com.weltazo.app.activity.current.TurnOutFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.CurrentAccount;
import com.weltazo.app.bean.current.CurrentInterestStatistic;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;
import com.weltazo.app.ui.CustomMarkerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的活期宝
 */
@ActivityLayout(R.layout.current_finance_index_fragment)
public class CurrentFinanceIndexFragment extends BaseFragment {

    /**
     * Replaced on every successful account response, even by null, and never cleared otherwise;
     * onTakeoutClick and onProfit_RecordsClick do nothing while it is null.
     */
    private CurrentAccount account;

    /**
     * Only the account response or an error from either request ends the refresh spinner; a
     * successful statistics response redraws the chart but leaves the spinner alone.
     */
    private BGARefreshLayout.BGARefreshLayoutDelegate refreshListener = new BGARefreshLayout.BGARefreshLayoutDelegate() {
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            if (AppServiceFacade.isLoggedIn()) {
                loadAccount();
                loadInterestStatistic();
            } else {
                // Nothing can be loaded without a login, so the spinner is stopped at once instead
                // of waiting for a reply that never comes.
                refreshLayout.endRefreshing();
            }
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
            // Returning false turns off load-more paging, so this page only supports
            // pull-to-refresh.
            return false;
        }
    };


    @ViewInject(R.id.current_layout)
    BGARefreshLayout refreshLayout;

    @ViewInject(R.id.more)
    ImageView moreView;

    @ViewInject(R.id.today_profit)
    private TextView todayProfitView;

    @ViewInject(R.id.total_amont)
    private TextView totalAmountView;

    @ViewInject(R.id.total_jixi_amount)
    private TextView totalJixiView;

    @ViewInject(R.id.wan_profit)
    private TextView wanProfitView;

    @ViewInject(R.id.total_profit)
    private TextView totalProfitView;

    @ViewInject(R.id.ding_more)
    private TextView dingMoreView;

    @ViewInject(R.id.chart1)
    LineChart chart;

    //图表动画只在首次渲染时播放
    private boolean chartShown;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentFinanceIndexFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的活期宝");
        showBackButton();
        initHeader();
        initRefresh();
        initChart();
        // The cached statistics are drawn before any network reply, so the chart is not empty
        // while loading; a failure while drawing is only logged, so the screen still finishes
        // setting up.
        CurrentInterestStatistic cur = UserCache.getInterestStatistic();

        try {
            renderChart(cur);
        } catch (Exception e) {
            Log.e("error", "fail to render view:" + e.getMessage());
        }
        dingMoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        dingMoreView.getPaint().setAntiAlias(true);//抗锯齿

        dingMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the hosting activity to be MyDingIndexActivity; there the link
                // switches that activity to page 4.
                MyDingIndexActivity activity = (MyDingIndexActivity) getActivity();
                if(activity!=null){
                    activity.selectPage(4);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read with false as its default, so the page refreshes on resume only when
        // the flag has been set for this class.
        if (RefreshFlagStore.getRefreshFlag(CurrentFinanceIndexFragment.class, false)) {
            refreshLayout.beginRefreshing();
        }
    }


    /**
     * The delegate is set first so the beginRefreshing call at the end reaches it and starts the
     * first load as soon as the page opens.
     */
    private void initRefresh() {
        refreshLayout.setDelegate(refreshListener);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.beginRefreshing();
    }

    private void initHeader() {
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.header_help_wihte);
    }

    @ViewClick(R.id.img_right)
    public void onRightMenuCLick(View v) {
        HelpNavigator.showHelpWithUrl(this, true, HelpActivity.HELP_CURRENT_DEPOSIT, HelpLinks.BASE_URL);
    }

    private void initChart() {
        chart.setNoDataTextDescription("暂无数据");
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setBorderColor(getResources().getColor(R.color.gray7_e6e6e6));
        chart.setBorderWidth(getResources().getDimension(R.dimen.gap_h));
        // With touch off, the only highlight shown comes from the highlightValue call in
        // renderChart.
        chart.setTouchEnabled(false);

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        //add custom marker view
        CustomMarkerView markerView = new CustomMarkerView(getActivity(),R.layout.custom_marker_view);
        chart.setMarkerView(markerView);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.h();
        // These bounds are placeholders; every renderChart call that has data replaces them with
        // bounds taken from the plotted values.
        leftAxis.setAxisMaxValue(8f);
        leftAxis.setAxisMinValue(2f);

        leftAxis.setStartAtZero(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.black_5));
        leftAxis.setGridColor(getResources().getColor(R.color.ddd));
        leftAxis.setDrawLabels(true);
        leftAxis.setValueFormatter(new h());

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis shows labels; the right axis is hidden entirely.
        rightAxis.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.black_5));
        xAxis.setGridColor(getResources().getColor(R.color.ddd));
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setTextSize(7f);
    }


    /**
     * The spinner is stopped before the data is checked, so an empty reply still ends the refresh.
     * The total balance is released + unreleased + redeeming, each passed through
     * DecimalUtil.safeValue; for example 100.00 + 50.00 + 20.00 shows as 170.00.
     */
    private void loadAccount() {
        CurrentRequests.loadCurrentAccount(this, new ResponseCallback<CurrentAccount>() {
            @Override
            public void onSuccess(CurrentAccount data) {
                refreshLayout.endRefreshing();
                account = data;
                if (data != null) {
                    com.logging.core.LogPrinter.debug("=========>data:" + data);

                    //今日收益显示字符串
                    String todayProfitText;
                    // The daily-income text comes from one of three sources: the formatted
                    // quantity when there is one, else the income's sub text, else a fixed "no
                    // income yet" message.
                    if (data.getDailyIncome() != null) {
                        if (data.getDailyIncome().getQty() != null) {
                            todayProfitText = MoneyFormat.format(data.getDailyIncome().getQty());
                        } else {
                            todayProfitText = data.getDailyIncome().getSub();
                        }
                    } else {
                        todayProfitText = "暂无收益";
                    }

                    BigDecimal amount = DecimalUtil.safeValue(data.getTotalReleasedAmount())
                            .add(DecimalUtil.safeValue(data.getUnreleasedAmount()))   //剩余金额
                            .add(DecimalUtil.safeValue(data.getRedeemProcessingAmount())); //赎回中金额
                    todayProfitView.setText(todayProfitText);
                    totalAmountView.setText(MoneyFormat.format(amount));
                    // The interest-earning figure is the released amount alone, while the total
                    // above also counts unreleased and redeeming money.
                    totalJixiView.setText(MoneyFormat.format(data.getTotalReleasedAmount()));
                    wanProfitView.setText(data.getInterestPer10k().floatValue() + "");
                    //累计收益
                    CurrentAccount.Income income = data.getTotalIncome();
                    // Without a total-income object this view keeps whatever text it showed
                    // before.
                    if (income != null) {
                        totalProfitView.setText(MoneyFormat.format(income.getQty()));
                    }

                }
            }

            @Override
            public boolean handleError(ApiError err) {
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    /**
     * A successful reply redraws the chart but leaves the spinner alone; the account response or
     * an error ends the refresh.
     */
    private void loadInterestStatistic() {
        CurrentRequests.loadInterestStatistic(this, new ResponseCallback<CurrentInterestStatistic>() {
            @Override
            public void onSuccess(CurrentInterestStatistic data) {
                renderChart(data);
            }

            @Override
            public boolean handleError(ApiError err) {
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    /**
     * Builds three data sets on one shared x axis: the current-deposit line, the fund line, and a
     * one-point set that circles index 6. yMax starts at 0 and yMin at 7, so the axis range always
     * reaches down to at least 7 and up to at least 0. A null statistics object, or an empty
     * current series, leaves the chart as it was.
     */
    private void renderChart(CurrentInterestStatistic data) {
        if (data != null) {
            List<CurrentInterestStatistic.Data> current = data.getCurrent();
            List<CurrentInterestStatistic.Data> fund = data.getFund();

            if (CollectionUtils.isEmpty(current))
                return;

            //x轴内容
            ArrayList<String> xVals = new ArrayList<>();
            //第一条数据
            ArrayList<Entry> yVals1 = new ArrayList<>();
            //高亮数据
            ArrayList<Entry> yHighLight = new ArrayList<>();
            float yMax = 0f;
            float yMin = 7f;
            // Each entry's x position is its index i in the list, and the x-axis labels come only
            // from the dates in this current series.
            for (int i = 0; i < current.size(); i++) {
                CurrentInterestStatistic.Data temp = current.get(i);
                if (temp != null) {
                    Date date = temp.getDate();
                    BigDecimal interest = temp.getInterest();
                    xVals.add(MoneyFormat.formatDate(date));
                    if (interest == null) {
                        interest = BigDecimal.ZERO;
                    }
                    float yTemp = interest.floatValue();
                    yMax = Math.max(yTemp, yMax);
                    yMin = Math.min(yTemp, yMin);
                    yVals1.add(new Entry(yTemp, i));
                    // Only the seventh point is copied here, so with fewer than seven points the
                    // highlight set stays empty and no circle is drawn.
                    if (i == 6) { //第7个点要高亮
                        yHighLight.add(new Entry(yTemp, i));
                    }
                }
            }

            //活期宝曲线
            LineDataSet currentLineData = new LineDataSet(yVals1, "活期宝");
            currentLineData.setColor(Color.parseColor("#359DF5"));
            currentLineData.setLineWidth(1f);
            currentLineData.setDrawValues(false);
            currentLineData.setDrawCircles(false);
            currentLineData.setValueTextSize(9f);
            currentLineData.setFillAlpha(65);
            currentLineData.setDrawFilled(true);
            currentLineData.setFillColor(Color.parseColor("#359DF5"));
            currentLineData.setDrawCubic(false);
            currentLineData.setHighlightEnabled(false);
            currentLineData.setHighLightColor(Color.parseColor("#00000000"));

            //第7个点的高亮数据
            LineDataSet highLightData = new LineDataSet(yHighLight, "");
            // The line colour is fully transparent, so this set shows only its circle at index 6
            // and no line.
            highLightData.setColor(Color.parseColor("#00000000"));
            highLightData.setCircleColor(Color.parseColor("#359DF5"));
            highLightData.setCircleColorHole(Color.parseColor("#FFFFFF"));
            highLightData.setCircleSize(7f);
            highLightData.setDrawValues(false);
            highLightData.setDrawCircles(true);
            highLightData.setValueTextSize(9f);
            highLightData.setDrawFilled(false);

            // Fund points reuse the current series' x indices and labels and also widen yMax and
            // yMin, so both lines fit inside the axis range.
            ArrayList<Entry> fundData = new ArrayList<>();
            if (!CollectionUtils.isEmpty(fund)) {
                for (int i = 0; i < fund.size(); i++) {
                    CurrentInterestStatistic.Data temp = fund.get(i);
                    if (temp != null) {
                        BigDecimal interest = temp.getInterest();
                        if (interest == null) {
                            interest = BigDecimal.ZERO;
                        }
                        float yTemp = interest.floatValue();
                        yMax = Math.max(yTemp, yMax);
                        yMin = Math.min(yTemp, yMin);
                        fundData.add(new Entry(yTemp, i));
                    }
                }
            }

            //货币基金曲线
            LineDataSet fundLineData = new LineDataSet(fundData, "货币基金");
            fundLineData.setColor(Color.parseColor("#F39361"));
            fundLineData.setLineWidth(1f);
            fundLineData.setDrawCircles(false);
            fundLineData.setValueTextSize(9f);
            fundLineData.setFillAlpha(65);
            fundLineData.setDrawFilled(true);
            fundLineData.setDrawValues(false);
            fundLineData.setFillColor(Color.parseColor("#F39361"));
            fundLineData.setDrawCubic(false);
            fundLineData.setHighlightEnabled(false);

            // The order fixes the data-set indices: 0 is the current line, 1 the fund line and 2
            // the highlight circle; highlightValue(6, 0) below targets x index 6 of set 0.
            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(currentLineData);
            dataSets.add(fundLineData);
            dataSets.add(highLightData);

            LineData lineData = new LineData(xVals, dataSets);

            YAxis leftAxis = chart.getAxisLeft();
            // The headroom is 25% of the value span above the top and 20% below the bottom. For
            // example, values 3.0 to 4.0 give an axis from 2.8 to 4.25. Values 8 to 9 leave yMin
            // at 7, so the axis runs from 6.6 to 9.5.
            leftAxis.setAxisMaxValue(yMax + (yMax - yMin) * 0.25f);
            leftAxis.setAxisMinValue(yMin - (yMax - yMin) * 0.2f);
            chart.setData(lineData);

            chart.highlightValue(6, 0);

            // The animation plays only on the first draw that has data; if the cached draw in
            // onActivityCreated succeeded, later refreshes redraw without animating.
            if (!chartShown) {
                chart.animateX(2000, Easing.EasingOption.EaseInOutQuart);
            }
            chartShown = true;
        }
    }

    @ViewClick(R.id.takeout)
    public void onTakeoutClick(View v) {
        // A logged-in user can transfer out only after an account has loaded; compareTo is used so
        // that a zero with any scale, such as 0.00, counts as zero.
        if (AppServiceFacade.isLoggedIn()) {
            if (account != null) {
                BigDecimal quota = account.getRedeemQuota();
                if (quota == null || quota.compareTo(BigDecimal.ZERO) == 0) {
                    showMessage("可转出金额为零", true);
                } else {
                    startActivity2(TurnOutFragment.class);
                }
            }
        } else {
            // A user who is not logged in is sent elsewhere through AppServiceFacade, and this
            // activity is closed.
            AppServiceFacade.navigateToPage(this, 2);
            getActivity().finish();
        }
    }

    @ViewClick(R.id.deposit)
    public void onDepositClick(View v) {
        if (AppServiceFacade.isLoggedIn()) {
            startActivity2(TurnIntoFragment.class);
        } else {
            AppServiceFacade.navigateToPage(this, 2);
            getActivity().finish();
        }

    }

    @ViewClick(R.id.profit_records)
    public void onProfit_RecordsClick(View v) {
        // Does nothing until an account with a total-income object has loaded; the income quantity
        // is passed on as a string extra.
        if (account == null || account.getTotalIncome() == null) {
            return;
        }
        Map extras = new HashMap<>();
        extras.put("CumulativeGain", account.getTotalIncome().getQty() + "");
        startActivityWithExtras(CumulativeGainFragment.class, extras);
    }
    /**
     * Opens the investment records without checking login or whether the account has loaded.
     */
    @ViewClick(R.id.total_amont_arrowclick)
    public void onTotalAmontClick(View v){
        startActivity2(InvestRecordFragment.class);
    }
    @ViewClick(R.id.increase_profit)
    public void onIncreaseProfitClick(View v){
        final Map map=new HashMap<>();
        // The guide flag is read at click time, before the request starts, so the decision uses
        // that value even if the flag changes before the reply arrives.
        final boolean showDcbGuide= AppConfig.shouldShowDcbGuide();
        AppServiceFacade.hasFinancePlanInvest(this, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // DingInfoFragment opens only when the reply is false and the guide flag is
                // set. Every other case opens MyDingIndexActivity at position 1.
                int position=0;
                if(!data&&showDcbGuide)position=0;
                else position=1;
                // DingInfoFragment receives the empty map; only the MyDingIndexActivity branch
                // adds the position.
                if(position==0)startActivityWithExtras(DingInfoFragment.class,map);
                else {
                    map.put("position",position);
                    startActivityWithExtras(MyDingIndexActivity.class,map);
                }
            }

            @Override
            public boolean handleError(ApiError err) {
                // An error opens no page.
                return false;
            }
        });
    }

}
