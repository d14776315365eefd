/*
 * Shows the user's transaction history as a paged list with pull-to-refresh and load-more on a
 * BGARefreshLayout. Both gestures call loadTransactions, which asks AppServiceFacade for page
 * pageNumber and fills the transactions list that the adapter renders. A refresh resets pageNumber
 * to 1 but first saves the old value, so a failed refresh can put it back.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.TransactionAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.Transaction;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.transaction_list)
public class TransactionListFragment extends BaseFragment	    
		implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.list_data)
	private ListView listView;
	@ViewInject(R.id.emptyView)
	private View emptyView;
	private TransactionAdapter adapter;
	int unusedCount=0;
	/**
	 * Next page to request; starts at 1 and is incremented after each successful load.
	 */
	private int pageNumber=1;
	/**
	 * Page number saved when a refresh starts; handleError restores it if that refresh fails.
	 */
	private int pageNumberBeforeRefresh=1;
	/**
	 * The same list instance is handed to the adapter in setupPage, so it is cleared and filled in
	 * place, never replaced.
	 */
	private List<Transaction> transactions =new ArrayList<Transaction>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("交易记录");
		showBackButton();
		// All list setup lives in setupPage; calling it here builds the adapter, header and
		// refresh layout on first creation.
		setupPage();
	}

	@Override
	public void setupPage() {
        adapter = new TransactionAdapter(getFragment());
        adapter.setItems(this.transactions);
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(
                getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_blank_header, null);
        refreshLayout.setCustomHeaderView(headerView, true);
        listView.setAdapter(adapter);
        // Starts the first refresh at once, which calls onBGARefreshLayoutBeginRefreshing and
        // loads page 1.
        refreshLayout.beginRefreshing();	
	}
	

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		
		return "TransactionListFragment";
	}

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
    	pageNumberBeforeRefresh=pageNumber;
    	pageNumber=1;
    	loadTransactions(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
    	loadTransactions(true);
    	return true;
    } 
	
	private void loadTransactions(final boolean isLoadmore){
		AppServiceFacade.loadTransactions(this,getNetworkSession(),pageNumber, new ResponseCallback<Page<Transaction>>(){

			@Override
			public void onSuccess(Page<Transaction> response) {
				// A refresh replaces the items and load-more appends. For example, after a full
				// first page pageNumber is 2, so the next load-more asks for page 2.
				if(!isLoadmore){
					transactions.clear();
				}
				List<Transaction> list = response.getList();					
				if(list!=null){
					transactions.addAll(list);
				}
				adapter.notifyDataSetChanged();	
				pageNumber++;
				if(isLoadmore){//加载更多
					if(list!=null&&list.size()>=Page.limit){
						refreshLayout.endLoadingMore();//结束加载更多
					}else{
						refreshLayout.showNoMoreData();//没有更多
					}
				}else{
					refreshLayout.endRefreshing();//结束下拉刷新
				}
				// A missing list or one shorter than Page.limit marks the end for both refresh and
				// load-more, so a short first page also shows the no-more-data state.
				if(list==null||list.size()<Page.limit){
					refreshLayout.showNoMoreData();//没有更多
				}
				refreshLayout.setEmptyView(emptyView);					
			}

			@Override
			public boolean handleError(ApiError error) {
				if (isLoadmore) {
					refreshLayout.endLoadingMore();//结束加载更多
				}else{
					// Only a failed refresh restores the page number; a failed load-more leaves
					// pageNumber as it was, so the same page is requested next time.
					pageNumber=pageNumberBeforeRefresh;
					refreshLayout.endRefreshing();//结束下拉刷新
				}
				return false;
			}
		});
	}
}
