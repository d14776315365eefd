/*
 * Lists loan shares open for transfer in a pull-to-refresh, load-more list, with a dismissible
 * promo header that leads to the transfer FAQ. Both gestures go through loadShares, which fetches
 * page pageIndex via LoanDataLoader and fills the loanShares list owned by the adapter;
 * refreshHeader then adds the header once and redraws. onResume starts a new refresh when the user
 * is logged in and this class's refresh flag is set, on top of the first refresh started by
 * setupPage.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.LoanShareAdapter;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.f_transfer_list)
public class TransferListFragment extends BaseFragment	    
		implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.list_data)
	private ListView listView;
	private LoanShareAdapter adapter;
	private LinearLayout headerContainer;	
	@ViewInject(R.id.emptyView)
	private View emptyView;
	/**
	 * Next page to fetch; reset to 1 by a refresh and advanced after each successful load.
	 */
	int pageIndex = 1;
	/**
	 * Saved when a refresh starts so a failed refresh can restore the earlier page index.
	 */
	int pageIndexBeforeRefresh = 1;
	private List<LoanShare> loanShares = new ArrayList<LoanShare>();
	
	@Override
	public String getPageTag() {
		return "TransferListFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("转让区");
		showBackButton();
		setupPage();
	}

	@Override
	public void setupPage() {
        adapter = new LoanShareAdapter(getFragment());
        adapter.setItems(this.loanShares);
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(
                getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // An empty container is installed as the header now; refreshHeader inflates its content
        // after the first successful load.
        headerContainer = new LinearLayout(getActivity());
        refreshLayout.setCustomHeaderView(headerContainer, false);
        listView.setAdapter(adapter);
        refreshLayout.beginRefreshing();		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(AppServiceFacade.isLoggedIn()&&RefreshFlagStore.getRefreshFlag(TransferListFragment.class, false)){
			refreshLayout.beginRefreshing();
		}
	}
	
	@Override
	public boolean isNetworkBarEnabled(){
		return false;
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
	private void refreshHeader(){
		// The child-count check inflates the header only once; later calls only notify the adapter
		// and set the empty view.
		if(headerContainer.getChildCount()<=0){
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_list_header,null);
			final View closeView = headerView.findViewById(R.id.ll_btn_top_close);
			final View topParent = headerView.findViewById(R.id.top_parent);			
			// The close button hides only the inner top_parent view, leaving the container in
			// place; a tap on the container opens transfer help with the invest FAQ URL.
			closeView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					topParent.setVisibility(View.GONE);					
				}				
			});
			headerContainer.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {		
					HelpNavigator.showHelpWithUrl(TransferListFragment.this, true, HelpActivity.HELP_TRANSFER, HelpLinks.INVEST_FAQ_URL);
				}				
			});
			TextView msg = (TextView)headerView.findViewById(R.id.top_alert_msg);
			msg.setText("为什么高手都喜欢抢转让区？");
			headerContainer.addView(headerView);	
		}
		adapter.notifyDataSetChanged();			
		refreshLayout.setEmptyView(emptyView);	
	}
	
	public void loadShares(final boolean isLoadmore) {
		LoanDataLoader.loadAvailableLoanShares(this,pageIndex, new ResponseCallback<Page<LoanShare>>(){
			@Override
			public void onSuccess(Page<LoanShare> response) {
				List<LoanShare> list = response.getList();					
				if(isLoadmore){//加载更多
					// For load-more, an empty page or one smaller than Page.limit shows the
					// no-more-data state, while a full page ends loading so another can follow. A
					// refresh never sets that state here, even for a short page.
					if(list!=null&&list.size()!=0&&list.size()>=Page.limit){
						refreshLayout.endLoadingMore();//结束加载更多
					}else{
						refreshLayout.showNoMoreData();//没有更多
					}
				}else{
					refreshLayout.endRefreshing();//结束下拉刷新
					// Clearing only on refresh, before the new items are added, keeps earlier
					// pages during load-more.
					loanShares.clear();
				}
				if(list!=null){
					loanShares.addAll(list);
				}
				refreshHeader();
				pageIndex++;
			}

			@Override
			public boolean handleError(ApiError error) {
				if (isLoadmore) {
					refreshLayout.endLoadingMore();//结束加载更多
				}else{
					// Only a failed refresh restores pageIndex; a failed load-more keeps it, so
					// the same page is fetched again.
					pageIndex = pageIndexBeforeRefresh;
					refreshLayout.endRefreshing();//结束下拉刷新
				}
				return false;
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		pageIndexBeforeRefresh = pageIndex;
		pageIndex = 1;
    	loadShares(false);		
	}


	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		loadShares(true);
		return true;
	}
}
