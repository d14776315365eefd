/*
 * Shows one asset's loan items as a paged list, using the intent extras "id" and "financePlanId".
 * onActivityCreated reads both ids and calls setupPage. setupPage wires the adapter to the items
 * list, installs a header in the refresh layout and starts a refresh. The refresh layout then
 * calls onBGARefreshLayoutBeginRefreshing or onBGARefreshLayoutBeginLoadingMore, and both go
 * through loadAssets. On success loadAssets fills items, rebinds the header and advances
 * pageIndex, the page counter that the delegate methods and the callbacks share.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.FinancePlanAssetLoanAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanAsset;
import com.weltazo.app.bean.FinancePlanAssetLoanItem;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.project2_myding_asset_detail)
public class DingAssetDetailFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.list_data)
    private ListView listView;

    /**
     * Read from the intent extra "id"; it is 0 when the extra is absent, and every page request
     * uses it.
     */
    int assetId;
    int financePlanId;
    private TextView projectNumberText;
    private TextView listCountText;
    private View listCountLine;

    private List<FinancePlanAssetLoanItem> items = new ArrayList<>();
    private FinancePlanAssetLoanAdapter adapter;

    /**
     * Next page to request, counted from 1; it goes up by one after each successful load, whether
     * refresh or load-more.
     */
    private int pageIndex = 1;
    /**
     * Holds pageIndex as it was before a pull-to-refresh reset it to 1, so a failed refresh can
     * put it back.
     */
    private int pageIndexBeforeRefresh = 1;

    public static Project2Fragment createFragment() {
        return new Project2Fragment();
    }
    @Override
    public String getPageTag() {
        return "DingAssetDetailFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("资产明细");
        showBackButton();
        // These must be read before setupPage, because setupPage passes financePlanId to the
        // adapter and its beginRefreshing triggers a request that uses assetId.
        this.assetId = getActivity().getIntent().getIntExtra("id", 0);
        this.financePlanId = getActivity().getIntent().getIntExtra("financePlanId", 0);
        setupPage();
    }

    @Override
    public void setupPage() {
        this.adapter = new FinancePlanAssetLoanAdapter(getFragment());
        this.adapter.setFinancePlanId(this.financePlanId);
        this.adapter.setAfter(true);
        // The adapter gets the same list instance that loadAssets clears and appends to in place,
        // so items must never be reassigned or the adapter would show a stale list.
        this.adapter.setItems(this.items);
        this.refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        this.refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The header is inflated with no parent and then handed to the refresh layout through
        // setCustomHeaderView(headerView, true).
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.project2_header, null);
        this.projectNumberText = (TextView) headerView.findViewById(R.id.projectNumber);
        headerView.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractNavigator.openFinancePlanInvestorContract(DingAssetDetailFragment.this, DingAssetDetailFragment.this.assetId);
            }
        });


        this.listCountText = (TextView) headerView.findViewById(R.id.listCount);
        this.listCountLine = headerView.findViewById(R.id.line_listCount0);

        this.refreshLayout.setCustomHeaderView(headerView, true);
        this.listView.setAdapter(this.adapter);
        // Started last, so the header and adapter are in place before the delegate's first
        // loadAssets(false) result arrives.
        this.refreshLayout.beginRefreshing();
    }

    private void showAsset(FinancePlanAsset asset) {
        bindAsset(asset);
        this.refreshLayout.setNoLoadMoreTip("");
        this.adapter.notifyDataSetChanged();
    }

    private void bindAsset(FinancePlanAsset asset) {

        this.projectNumberText.setText(asset.getTitle());
        // The total comes from asset.getCount(), not from items.size(), so it stays the same
        // across pages.
        this.listCountText.setText("本定存宝共含" + asset.getCount() + "个借款项目");
        // The divider under the count shows only when the returned page has no loan items (null or
        // empty list), and is hidden otherwise.
        if (asset.getList() == null || asset.getList().size() == 0) {
            this.listCountLine.setVisibility(View.VISIBLE);
        } else {
            this.listCountLine.setVisibility(View.GONE);
        }
    }

    /**
     * With loadMore false the list is replaced by page pageIndex; with true that page is appended.
     * Either way, pageIndex must already point at the page wanted.
     */
    public void loadAssets(boolean loadMore) {
        FinancePlanRequests.loadFinancePlanAssetDetail(this, this.assetId, this.pageIndex, Page.limit, new ResponseCallback<FinancePlanAsset>() {
            @Override
            public void onSuccess(FinancePlanAsset result) {
                if (!loadMore) {
                    DingAssetDetailFragment.this.items.clear();
                }
                List<FinancePlanAssetLoanItem> itemList = result.getList();
                if (itemList != null) {
                    DingAssetDetailFragment.this.items.addAll(itemList);
                }
                DingAssetDetailFragment.this.showAsset(result);
                // After a refresh has reset pageIndex to 1, a successful load leaves it at 2,
                // ready for the next load-more.
                ++DingAssetDetailFragment.this.pageIndex;
                if (loadMore) {
                    if (itemList == null || itemList.size() < Page.limit) {
                        DingAssetDetailFragment.this.refreshLayout.showNoMoreData();
                    } else {
                        DingAssetDetailFragment.this.refreshLayout.endLoadingMore();
                    }
                } else {
                    DingAssetDetailFragment.this.refreshLayout.endRefreshing();
                }
                // A short page, with a null list or fewer than Page.limit items, marks the end of
                // the data in both modes. For example, 3 items on a refresh end paging right away.
                if (itemList == null || itemList.size() < Page.limit) {
                    DingAssetDetailFragment.this.refreshLayout.showNoMoreData();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                if (loadMore) {
                    DingAssetDetailFragment.this.refreshLayout.endLoadingMore();
                } else {
                    // Undoes the reset made in onBGARefreshLayoutBeginRefreshing. If pageIndex was
                    // 4, the refresh set it to 1, and the request failed, it goes back to 4 so
                    // load-more carries on from the old position.
                    DingAssetDetailFragment.this.pageIndex = DingAssetDetailFragment.this.pageIndexBeforeRefresh;
                    DingAssetDetailFragment.this.refreshLayout.endRefreshing();
                }
                return false;
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout2) {
        // The old value is saved before the reset, so handleError can restore it if the refresh
        // fails.
        this.pageIndexBeforeRefresh = this.pageIndex;
        this.pageIndex = 1;
        loadAssets(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout2) {
        // No reset here: the request asks for the current pageIndex, and on success the page is
        // appended.
        loadAssets(true);
        return true;
    }

    @Override // com.weltazo.app.base.BaseFragment
    protected BaseFragment getFragment() {
        return this;
    }
}
