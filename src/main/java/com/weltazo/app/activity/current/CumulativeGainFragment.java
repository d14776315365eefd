/*
 * Shows a paged list of current-account transactions in a pull-to-refresh layout, topped by a row
 * that carries the cumulative gain passed in the launching intent. setupPage wires the adapter to
 * the records list and starts a refresh. The layout then calls back into the refresh or load-more
 * delegate method, and both go through loadRecords. pageIndex is the next page to request: a
 * refresh resets it to 1 and each success adds one. pageIndexBeforeRefresh lets a failed refresh
 * put the old value back.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.adapter.CumulativeGainAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.current.CATransaction;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.income_record_list)
public class CumulativeGainFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout listLayout;
    @ViewInject(value = R.id.list_data)
    private ListView listView;
    @ViewInject(value = R.id.emptyView)
    private View emptyView;

    /**
     * The next 1-based page to request. It only advances inside onSuccess.
     */
    private int pageIndex = 1;
    /**
     * Copy of pageIndex taken when a refresh starts. It is restored only when that refresh fails,
     * so a later load-more resumes from the old position.
     */
    private int pageIndexBeforeRefresh = 1;
    /**
     * The fragment never replaces this list; it only clears it and adds to it, then calls
     * notifyDataSetChanged.
     */
    private List<CATransaction> records = new ArrayList<>();
    private CumulativeGainAdapter adapter;
    /**
     * Raw gain text from the intent extra. Every successful refresh parses it with new BigDecimal,
     * so it must hold a numeric string by then.
     */
    private String gainValue;

    @Override
    public String getPageTag() {
        return "CumulativeGainFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("累计收益");
        showBackButton();
        // setupPage does the list setup here, so it runs once when the activity is created.
        setupPage();
    }

    @Override
    public void setupPage() {
        // Read from the hosting activity's intent, not from fragment arguments, which is why
        // newInstance takes no parameters.
        gainValue = getActivity().getIntent().getStringExtra("CumulativeGain");
        adapter = new CumulativeGainAdapter(getFragment());
        adapter.setItems(records);
        // The delegate must be set before listLayout.beginRefreshing() starts the first load, or no callback
        // arrives.
        listLayout.setDelegate(this);
        //上拉加载底部布局
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        listLayout.setRefreshViewHolder(refreshViewHolder);
        // The footer is inflated with a null parent and handed to the layout as its custom footer.
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_footer_view, null);
        listLayout.setCustomFooterView(customView);

        // The adapter is attached before beginRefreshing so the first page has a view to fill.
        listView.setAdapter(adapter);
        // 开始加载数据
        listLayout.beginRefreshing();


    }


    public static CumulativeGainFragment newInstance() {
        return new CumulativeGainFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isNetworkBarEnabled() {
        // Returns false for the base class's network-bar check on this page.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 have loaded, pageIndex is 3. That 3 is saved here, and page
        // 1 is requested next.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 1;
        loadRecords(false);
    }

    /**
     * 当 listView 拉到底部时，从服务器端获取更多数据
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Uses the pageIndex that the last success already advanced. The method always returns
        // true, accepting every load-more request.
        loadRecords(true);
        return true;
    }

    private void loadRecords(final boolean loadMore) {
        // Requests page pageIndex with the base class's network session. loadMore decides whether
        // the rows replace or extend records.
        CurrentRequests.loadCurrentTransactionHistory(
                this,
                getNetworkSession(),
                pageIndex,
                new ResponseCallback<Page<CATransaction>>() {

                    @Override
                    public void onSuccess(final Page<CATransaction> page) {
                        // On refresh, records is rebuilt: it is cleared, a synthetic CATransaction
                        // holding only the gain amount goes first, then the server rows follow.
                        // With a 3-row page, records ends with 4 entries.
                        if (!loadMore) {
                            records.clear();
                        }
                        final List<CATransaction> catList = page.getList();
                        if (!loadMore) {
                            CATransaction dummy = new CATransaction();
                            dummy.setAmount(new BigDecimal(gainValue));
                            records.add(dummy);
                        }
                        if (catList != null) {
                            records.addAll(catList);
                        }
                        // pageIndex advances after any successful response, even an empty page.
                        adapter.notifyDataSetChanged();
                        pageIndex++;

                        if (loadMore) {
                            // A page shorter than Page.limit means there is no next page, so showNoMoreData()
                            // is called. A full page calls endLoadingMore() so more can be loaded.
                            if (catList == null || catList.size() == 0 || catList.size() < Page.limit) {
                                listLayout.showNoMoreData();
                            } else {
                                listLayout.endLoadingMore();
                            }

                        } else {
                            listLayout.endRefreshing();
                        }

                        // Also covers a short first page on refresh. records always holds at least
                        // the gain row then, so showNoMoreData() is called.
                        if ((null == catList || catList.size() < Page.limit) && (null != records && records.size() > 0)) {
                            listLayout.showNoMoreData();
                        }
                        // Set after every success. After a refresh, records always holds at least
                        // the gain row.
                        listLayout.setEmptyView(emptyView);
                    }

                    @Override
                    public boolean handleError(ApiError apiError) {
                        // Errors end the same indicator the request started: endLoadingMore() for load-more,
                        // endRefreshing() for refresh.
                        if (loadMore) {
                            listLayout.endLoadingMore();
                        } else {
                            // Only the refresh path rolls back pageIndex, because only a refresh
                            // reset it. A failed load-more left pageIndex unchanged, so the same
                            // page is asked for again.
                            pageIndex = pageIndexBeforeRefresh;
                            listLayout.endRefreshing();
                        }
                        // Both error paths return false after ending their indicator.
                        return false;
                    }
                }

        );
    }
}
