/*
 * Lets the user pick a reinvestment plan for one investment and submit it. onActivityCreated reads
 * the investment id, the amount text and the term count from the hosting activity's intent.
 * setupPage then preselects the row that matches the term, adds a header showing the amount and a
 * footer, and starts a refresh. The refresh callback runs loadPrepareInfo to fetch the options,
 * and load-more is declined. Submitting goes through a confirm dialog and sends the selected
 * option's typeCode. On success it sets refresh flags for the holdings list and the plan detail
 * screen, then finishes the activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.adapter.ReinvestAdapter;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.reinvest.PrepareInvestBean;
import com.weltazo.app.bean.reinvest.ReinvestOption;
import com.weltazo.app.service.ReinvestService;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.f_reinvest_list)
public class ReinvestSelectFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Comes from the intent extra "id" and is sent with both the prepare request and the submit
     * request.
     */
    private String investId;
    private List<ReinvestOption> options = new ArrayList<ReinvestOption>();
    private ReinvestAdapter adapter;
    /**
     * Amount text from the intent, shown in the header.
     */
    private String xutouAmount;
    /**
     * Term count from "termCount", defaulting to 3 when the extra is absent. setupPage maps it to
     * a list row.
     */
    private int termCount;

    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.list_data)
    private ListView listView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("选择续投方案");
        showBackButton();
        investId = getActivity().getIntent().getStringExtra("id");
        xutouAmount = getActivity().getIntent().getStringExtra("xutouAmountStr");
        termCount = getActivity().getIntent().getIntExtra("termCount", 3);
        setupPage();
    }

    @Override
    public void setupPage() {
        adapter = new ReinvestAdapter(getFragment());
        adapter.setItems(options);
        // Terms 3, 6 and 12 select rows 0, 1 and 2. Any other value leaves the selection as the
        // adapter sets it up.
        switch (termCount) {
            case 3:
                adapter.setSelectedPosition(0);
                break;
            case 6:
                adapter.setSelectedPosition(1);
                break;
            case 12:
                adapter.setSelectedPosition(2);
                break;
            default:
                break;

        }

        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), false);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.reinvest_list_header, null);
        TextView amountView = (TextView) headerView.findViewById(R.id.xutouAmount);
        // The amount text from the intent is inserted as received, with no number formatting.
        amountView.setText("续投金额："+ xutouAmount +"元（本息续投）");
        refreshLayout.setCustomHeaderView(headerView, true);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.reinvest_list_footer, null);
        refreshLayout.setCustomFooterView(footerView);
        listView.setAdapter(adapter);
        // The refresh callback calls loadPrepareInfo, the only place where options are fetched.
        refreshLayout.beginRefreshing();

    }

    private void loadPrepareInfo() {
        ReinvestService.getPrepareInvest(this, investId, new ResponseCallback<PrepareInvestBean>() {
            @Override
            public void onSuccess(PrepareInvestBean result) {
                refreshLayout.endRefreshing();
                // This replaces the list reference instead of filling it, so setItems is needed
                // again to give the adapter the new list. The selected position chosen in
                // setupPage is not changed here.
                options = result.getList();
                adapter.setItems(options);
            }

            @Override
            public boolean handleError(ApiError error) {
                // Only the refresh indicator is stopped. options keeps its earlier contents, which
                // are empty on the first load.
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    @ViewClick(value = R.id.ll_deposit)
    public void onClickll_deposit(View view) {
        // Nothing is sent until the user confirms in this dialog.
        PopupDialogs.showOptionalConfirm((BaseActivity) getActivity(), "确定", "确认提交续投申请", new AgreementTextHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                // The typeCode is read at the adapter's selected position. If the options have not
                // loaded, or that position is out of range, nothing is submitted. Adding it
                // to "" turns the code into a String.
                int position = adapter.getSelectedPosition();
                if (position < 0 || position >= options.size()) {
                    return;
                }
                ReinvestService.addFinancePlanReinvest(ReinvestSelectFragment.this, investId,"" + options.get(position).getTypeCode() , new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The flags are keyed by fragment class. MonthInterestListFragment's
                        // onResume shows the reading side of the same store.
                        RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, true);
                        RefreshFlagStore.setRefreshFlag(FinancePlanDetailFragment.class, true);
                        ReinvestSelectFragment.this.showToast("申请成功");
                        getActivity().finish();
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        return false;
                    }
                });
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadPrepareInfo();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, because the options arrive in a single response.
        return false;
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "MyDingReInvestDetail";
    }
}
