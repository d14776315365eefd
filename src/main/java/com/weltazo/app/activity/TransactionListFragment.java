package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.net.api.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.b_2;
import com.weltazo.app.R;
import com.weltazo.app.adapter.TransactionAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.Transaction;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged transaction list. The adapter holds the transactions list itself, so the list is changed
 * in place and never replaced.
 */
@ActivityLayout(R.layout.transaction_list)
public class TransactionListFragment extends BaseFragment	    
		implements BGARefreshLayout.a_2 {
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.list_data)
	private ListView listView;
	@ViewInject(R.id.emptyView)
	private View emptyView;
	private TransactionAdapter adapter;
	int unusedCount=0;
	private int pageNumber=1;
	private List<Transaction> transactions =new ArrayList<Transaction>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showNoticeView("交易记录");
		showDefaultLoadingView();
		// All list setup lives in onPageHide; calling it here builds the adapter, header and
		// refresh layout on first creation.
		onPageHide();
	}

	@Override
	public void onPageHide() {
        adapter = new TransactionAdapter(getFragment2());
        // The adapter shares this list instance, so clear and addAll followed by
        // notifyDataSetChanged are enough to update the rows.
        adapter.setItems(this.transactions);
        refreshLayout.setDelegate(this);
        b_2 refreshViewHolder = new b_2(
                getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_blank_header, null);
        refreshLayout.a(headerView, true);
        listView.setAdapter(adapter);
        refreshLayout.b();	
	}
	

	@Override
	protected BaseFragment getFragment2() {
		return this;
	}

	@Override
	public String getPageTag() {
		
		return "TransactionListFragment";
	}

    /**
     * Pull-to-refresh: the page number is reset to 1 before loading, so the reply replaces the
     * list.
     */
    @Override
    public void a(BGARefreshLayout bgaRefreshLayout) {
    	pageNumber=1;
    	loadTransactions(false);
    }

    /**
     * Load-more keeps the current pageNumber and reports true once the load has started.
     */
    @Override
    public boolean b(BGARefreshLayout bgaRefreshLayout) {
    	loadTransactions(true);
    	return true;
    } 
	
	private void loadTransactions(final boolean isLoadmore){
		AppServiceFacade.loadTransactions(this,getNetworkSession(),pageNumber, new ResponseCallback<Page<Transaction>>(){

			@Override
			public void onSuccess(Page<Transaction> response) {
				// A refresh replaces the rows; a load-more appends to them.
				if(!isLoadmore){
					transactions.clear();
				}
				List<Transaction> list = response.getList();					
				transactions.addAll(list);
				adapter.notifyDataSetChanged();	
				// pageNumber advances only on success, so a failed page is requested again next
				// time.
				pageNumber++;
				if(isLoadmore){//加载更多
					if(list!=null&&list.size()>=Page.limit){
						refreshLayout.e();//结束加载更多
					}else{
						refreshLayout.f();//没有更多
					}
				}else{
					refreshLayout.c();//结束下拉刷新
				}
				// A page shorter than Page.limit is treated as the last one, whichever path loaded
				// it.
				if(list==null||list.size()<Page.limit){
					refreshLayout.f();//没有更多
				}
				refreshLayout.setEmptyView(emptyView);					
			}

			@Override
			public boolean handleError(ApiError error) {
				if (isLoadmore) {
					refreshLayout.e();//结束加载更多
				}else{
					refreshLayout.c();//结束下拉刷新
				}
				return false;
			}
		});
	}
}
