/*
 * Shows the signed-in user's finance plans in a pull-to-refresh list, with a header giving the
 * next release time and a footer link. setupPage wires the adapter and two empty header and footer
 * containers, then starts a refresh. That refresh calls back into
 * onBGARefreshLayoutBeginRefreshing and then loadPlans. Each successful load refills the shared
 * plans list, sets the adapter state from the page type, rebuilds the header and footer, and sets
 * up the bar button. Adapter state 1 selects the finished header layout and makes the bar button
 * open help instead of the booking screen.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.util.DateUtils;
import com.weltazo.app.R;
import com.weltazo.app.adapter.FinancePlanAdapter;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlan;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.ui.dialog.ReminderDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.f_ding_list)
public class DingListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    /**
     * Built over the same plans list that loadPlans clears and refills; fillHeaderFooter then
     * calls notifyDataSetChanged on it.
     */
    private FinancePlanAdapter adapter;
    @ViewInject(value = R.id.list_data)
    private ListView listView;
    /**
     * Empty containers installed once in setupPage; each load swaps only their children, so the
     * refresh layout never gets new header or footer views.
     */
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    @ViewInject(value = R.id.bar_right_menu)
    TextView rightMenu;
    @ViewInject(value = R.id.bar_cancel)
    private TextView cancelView;
    /**
     * loadPlans refills this list in place with clear and addAll and never reassigns it, so the
     * adapter keeps working on the same instance.
     */
    private List<FinancePlan> plans = new ArrayList();

    @Override
    public String getPageTag() {
        return "DingListFragment";
    }

    Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("定存宝");
        showBackButton();
        setupPage();
        // Stays hidden until the first successful load picks its text or icon and makes it
        // visible.
        cancelView.setVisibility(View.GONE);
        AppConfig.markDingMyGuideShown();
    }

    @Override
    public void setupPage() {
            // The order matters: the adapter and both containers must exist before
            // beginRefreshing, because that call leads to loadPlans, which uses all of them.
            adapter = new FinancePlanAdapter(DingListFragment.this, plans);
            adapter.setItems(plans);
            refreshLayout.setDelegate(this);
            RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
            headerLayout = new LinearLayout(getActivity());
            footerLayout = new LinearLayout(getActivity());
            refreshLayout.setCustomHeaderView(headerLayout, true);
            refreshLayout.setCustomFooterView(footerLayout);
            listView.setAdapter(adapter);
            // Starts the first load of the page through the delegate set above, not through a
            // direct loadPlans call.
            refreshLayout.beginRefreshing();
    }


    @Override
    public void onResume() {
        // Reloads on resume only when the stored flag for this class is set; false is the default
        // when none is stored.
        if (RefreshFlagStore.getRefreshFlag(DingListFragment.class, false)) {
            loadPlans();
        }
        super.onResume();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    /**
     * Called after adapter.setState, so createHeaderView picks its layout from the state of the
     * page just loaded.
     */
    private void fillHeaderFooter(int countdownStatus, long sysTime) {
        headerLayout.removeAllViews();
        footerLayout.removeAllViews();
        headerLayout.addView(createHeaderView(countdownStatus, sysTime), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerLayout.addView(createFooterView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.notifyDataSetChanged();
    }

    @ViewClick(value = R.id.ll_help_2)
    private void helpOnclick(View v) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "DCB_btn_book");
        Map<String, Serializable> extras = new HashMap();
        extras.put("isLocal", true);
        extras.put("helpType", 0);
        startActivityWithExtras(HelpActivity.class, extras);
    }

    /**
     * The "more" link shows only when the host is MyDingIndexActivity; in any other host it is
     * gone.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(AppManager.getApplication()).inflate(R.layout.ding_list_footer, null);
        TextView moreText = (TextView) footerView.findViewById(R.id.ding_more);
        if (getActivity() instanceof MyDingIndexActivity) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击更多定存宝链接
                AnalyticsHelper.trackEventWithContext(getActivity(), "DCB_btn_learnmore");
                // A gone view takes no clicks, so the link can only be clicked when the host is
                // MyDingIndexActivity and this cast matches.
                MyDingIndexActivity activity = (MyDingIndexActivity) getActivity();
                if (activity != null) {
                    activity.selectPage(0);
                }
            }
        });
        return footerView;
    }

    public View createHeaderView(final int countdownStatus, final long sysTime) {
        View headerView;
        // State 1 is the page type set in loadPlans, and it picks the finished layout.
        if (adapter.getState() == 1) {
            // 休标
            headerView = LayoutInflater.from(AppManager.getApplication()).inflate(R.layout.ding_list_header_finish_v2, null);
        } else {
            //开标
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ding_list_header_v2, null);
        }

        //根据当前时间计算下次放标时间 10:30  14:30  20:00
        String time = "";
        // Hour and minute are read in the device's local time zone.
        Date date = new Date(System.currentTimeMillis());
        int minute = date.getMinutes();
        int hour = date.getHours();
        boolean isHoliday = DateUtils.isHoliday(System.currentTimeMillis());

        final TextView timeText = (TextView) headerView.findViewById(R.id.tixing_time);
        // 点击提醒事件
        final View tixing = headerView.findViewById(R.id.tixing_view);
        // On a holiday the next time is always 10:30, whatever the hour.
        if (isHoliday) {
            time = "10:30";
        } else {
            // Worked example: 09:50 gives 10:30; 10:40 passes the minute check and gives 14:30.
            if (hour <= 10) {
                if (hour == 10 && minute >= 30) {
                    time = "14:30";
                } else {
                    time = "10:30";
                }
            } else if (hour <= 14) {
                // Worked example: 11:00 gives 14:30, and 14:45 is moved on to 20:00 by the check
                // below.
                time = "14:30";
                if (hour == 14 && minute >= 30) {
                    time = "20:00";
                }
            } else if (hour < 20) {
                time = "20:00";
            } else {
                // From 20:00 onward the next release is the next morning's 10:30.
                time = "10:30";
            }
        }
        timeText.setText(String.format("下次放标时间%s", time));

        tixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提醒我
                ReminderDialog reminderDialog = new ReminderDialog(getActivity());
                // countdownStatus and sysTime were captured when this header was built, so the dialog uses
                // values from the last successful load.
                reminderDialog.create(networkSession, countdownStatus, sysTime, getActivity()).show();
            }
        });
        return headerView;
    }

    public void loadPlans() {
        if (AppServiceFacade.isLoggedIn()) {
            // Always asks for page 1, so each refresh reloads the first page only; load-more is
            // turned off below.
            FinancePlanRequests.loadFinancePlans(this, getNetworkSession(), 1, new ResponseCallback<Page<FinancePlan>>() {
                @Override
                public void onSuccess(Page<FinancePlan> page) {
                    // The old items are dropped before the new ones are added, and the state is
                    // set before fillHeaderFooter so the header matches this page.
                    plans.clear();
                    List<FinancePlan> data = page.getList();
                    adapter.setState(page.getType());
                    plans.addAll(data);
                    fillHeaderFooter(page.getCountdownStatus(), page.getSysTime());
                    refreshLayout.endRefreshing();
                    // Type 1 turns the bar button into a help icon with no text; any other type
                    // shows the booking label. barCancel makes the same check on the adapter
                    // state.
                    if (page.getType() == 1) {
                        cancelView.setBackgroundResource(R.drawable.header_help);
                        cancelView.setText("");
                    } else {
                        cancelView.setText("预约");
                        cancelView.setBackgroundDrawable(null);
                    }
                    cancelView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean handleError(ApiError error) {
                    //不加这句代码的话  会出现泪BUG  导致下拉刷新 转圈
                    refreshLayout.endRefreshing();
                    return false;
                }
            });
        } else {
            // When signed out, only the spinner is stopped, and the list keeps whatever it already
            // had.
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        loadPlans();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false turns down every load-more request, so only pull-down refresh loads
        // data.
        return false;
    }

    @ViewClick(value = R.id.bar_cancel)
    private void barCancel(View view) {
        // Uses the same state as loadPlans used for the bar button, so the action always matches
        // the label or icon shown.
        if (adapter.getState() == 1) {
            //查看定存宝帮助
            HelpNavigator.showHelp(this, true, HelpActivity.HELP_APPOINTMENT);
        } else {
            AnalyticsHelper.trackEventWithContext(getActivity(), "DCB_btn_book");
            startActivity2(PreDingListFragment.class);
        }
    }
}
