/*
 * Loads one loan share by the int intent extra "id" and binds its original and transfer terms to
 * the views. setupPage, called once from onActivityCreated, registers the fragment as the refresh
 * delegate and reads loanId. onResume starts a refresh every time the page comes to the
 * foreground, so the data reloads after returning from another screen. The refresh calls loadData,
 * whose success stores the share in loanShare and calls bindLoanShare. The click handlers read
 * loanShare and so need at least one successful load.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.LoanShareAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail page for one transferable loan share. Loading goes through the delegate method onBGARefreshLayoutBeginRefreshing, and the
 * content stays hidden until the first result is bound.
 */
@ActivityLayout(value = R.layout.detail_transfer)
public class TransferDetailFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.btn_invest)
    private Button investButton;
    @ViewInject(value = R.id.name)
    private TextView nameText;

    @ViewInject(value = R.id.rate)
    private TextView rateText;
    @ViewInject(value = R.id.amount)
    private TextView amountText;
    @ViewInject(value = R.id.time)
    private TextView timeText;
    @ViewInject(value = R.id.time_unit)
    private TextView timeUnitText;
    @ViewInject(value = R.id.transfer_rate)
    private TextView transferRateText;
    @ViewInject(value = R.id.transfer_amount)
    private TextView transferAmountText;
    @ViewInject(value = R.id.transfer_time)
    private TextView transferTimeText;
    @ViewInject(value = R.id.transfer_time_unit)
    private TextView transferTimeUnitText;

    @ViewInject(value = R.id.use)
    private TextView useText;
    @ViewInject(value = R.id.add_person_count)
    private TextView addPersonCountText;

    @ViewInject(value = R.id.content)
    private View contentView;
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;

    /**
     * 0 when the intent has no "id" extra; it is read once in setupPage, before the first refresh
     * in onResume.
     */
    private int loanId;
    /**
     * Null until the first successful load; all three click handlers dereference it.
     */
    private LoanShare loanShare;

    @Override
    public String getPageTag() {
        return "DetailTransferFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("月息通详情");
        showBackButton();
        // setupPage holds the one-time setup here: the delegate, the refresh view holder, and
        // loanId.
        setupPage();
    }

    @Override
    public void setupPage() {
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        loanId = getActivity().getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first showing and on every later resume, each time going through
        // onBGARefreshLayoutBeginRefreshing to loadData.
        refreshLayout.beginRefreshing();
    }

    private void bindLoanShare() {
        nameText.setText("项目：" + loanShare.getLoan().getTitle());

        // The transfer fields show the actual rate, the price and the remaining term. The fields
        // below show the loan's annual rate, the share's value and the full term. Both unit labels
        // come from the same getTermUnitDescription().
        transferRateText.setText(loanShare.getActualAnnualInterestRate() + "");
        transferAmountText.setText(MoneyFormat.formatAmount(loanShare.getPrice()));
        transferTimeText.setText(loanShare.getLoan().getLeftTermCount() + "");
        transferTimeUnitText.setText(loanShare.getLoan().getTermUnitDescription());

        rateText.setText(loanShare.getLoan().getAnnualInterestRate() + "");
        amountText.setText(MoneyFormat.formatAmount(loanShare.getValue()));
        timeText.setText(loanShare.getLoan().getTermCount() + "");
        timeUnitText.setText(loanShare.getLoan().getTermUnitDescription());
        useText.setText(loanShare.getLoan().getDescription());
        addPersonCountText.setText(loanShare.getLoan().getInvestors().getCount() + "人");

        // Investability sets both the background and clickability; the button text is the status
        // string from the share whatever its value.
        if (loanShare.getInvestable()) {
            investButton.setBackgroundResource(R.drawable.button);
            investButton.setClickable(true);
        } else {
            investButton.setBackgroundResource(R.drawable.button_gray);
            investButton.setClickable(false);
        }
        investButton.setText(loanShare.getStatus());

        contentView.setVisibility(View.VISIBLE);
    }

    @ViewClick(value = R.id.btn_project_detail)
    public void onClickLoanDetail(View v) {
        Map<String, Serializable> params = new HashMap<>();
        // The loan's id, not the share's, is what both the loan detail and the investment history
        // screens receive.
        params.put("id", loanShare.getLoan().getId());
        startActivityWithExtras(LoanDetailFragment.class, params);
    }

    @ViewClick(value = R.id.history)
    public void onClickHistory(View v) {
        Map<String, Serializable> params = new HashMap<>();
        params.put("id", loanShare.getLoan().getId());
        startActivityWithExtras(InvestListFragment.class, params);
    }

    @ViewClick(value = R.id.btn_invest)
    public void onClickInvest(View v) {
        // The whole share is handed to LoanShareAdapter.openShareInvest, which starts the invest
        // flow.
        LoanShareAdapter.openShareInvest(this, loanShare);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page shows a single share, so load-more starts no request and returns false.
        return false;
    }

    public void loadData() {
        LoanDataLoader.loadShareById(this, loanId, new ResponseCallback<LoanShare>() {
            @Override
            public void onSuccess(LoanShare share) {
                TransferDetailFragment.this.loanShare = share;
                TransferDetailFragment.this.bindLoanShare();
                // endRefreshing is called on both success and error, so the layout gets the same call however
                // the request ends.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean handleError(ApiError error) {
                // On error the spinner stops but loanShare is left as it was: the content stays
                // hidden if no load ever succeeded, or keeps showing the previous data.
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }
}
