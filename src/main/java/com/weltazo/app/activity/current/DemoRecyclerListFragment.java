/*
 * Runs the same refresh and load-more demo with a RecyclerView: a BGARefreshLayout wraps a
 * WrapRecyclerView with a vertical LinearLayoutManager, and this fragment is the layout's
 * delegate. Each refresh replaces newsList with four generated News items after a two-second
 * delay. Each load-more appends four more, allowing two batches per refresh before the
 * no-more-data state. Unlike the ListView demo, the very first refresh already fills the list.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.list.refreshlayout.WrapRecyclerView;
import com.weltazo.app.R;
import com.weltazo.app.news.adapter.NewsPlainAdapter;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.demo.News;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ActivityLayout(R.layout.activity_demo_recycler_list)
public class DemoRecyclerListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(R.id.list_data)
	private WrapRecyclerView recyclerView;

	private NewsPlainAdapter adapter;

	/**
	 * Load-more batches finished since the last refresh, compared against 2 to stop paging.
	 */
	int loadMoreCount = 0;

	/**
	 * Shared by the adapter and both delayed callbacks: a refresh clears it and load-more appends
	 * to it.
	 */
	private List<News> newsList = new ArrayList<News>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("列表demo");
		showBackButton();

		setupPage();
	}

	@Override
	public void setupPage() {
		adapter = new NewsPlainAdapter(getFragment());
		adapter.setItems(newsList);
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
		refreshLayout.setCustomHeaderView(header, true);
		// Tells RecyclerView that adapter changes do not alter its own size, so it can skip
		// relaying out the view itself on data changes.
		recyclerView.setHasFixedSize(true);
		// Vertical and not reversed, so items stack top to bottom in list order.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// Starts the first refresh at once, so the list fills about two seconds after the page
		// opens.
		refreshLayout.beginRefreshing();
	}

	@Override
	public String getPageTag() {
		return "DemoRecyclerListFragment";
	}

	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
		loadMoreCount = 0;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared inside the delayed task, so the old items stay visible while the refresh
				// indicator shows.
				newsList.clear();
				for (int i = 0; i < 4; i++) {
					News news = new News();
					news.setAuthor("作者" + i);
					news.setTitle("标题标题" + i);
					news.setContent("内容内容内容" + i);
					news.setTime(BaseActivity.dateFormat.format(new Date()));
					newsList.add(news);
				}
				adapter.setItems(newsList);
				adapter.notifyDataSetChanged();
				refreshLayout.endRefreshing();
			}
		}, 2 * 1000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
		// With two batches of 4 after a refresh of 4, the list tops out at 12 items before
		// showNoMoreData.
		if (loadMoreCount < 2) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 4; i++) {
						News news = new News();
						news.setAuthor("作者" + i);
						news.setTitle("标题标题" + i);
						news.setContent("内容内容内容" + i);
						news.setTime(BaseActivity.dateFormat.format(new Date()));
						newsList.add(news);
					}
					adapter.notifyDataSetChanged();
					refreshLayout.endLoadingMore();
					// Raised only when the delayed append finishes, after endLoadingMore has ended
					// the layout's loading state.
					loadMoreCount++;
				}
			}, 2 * 1000);
			return true;
		} else {
			refreshLayout.showNoMoreData();
			return false;
		}
	}

}
