/*
 * Demonstrates a pull-to-refresh ListView backed by an in-memory list of generated News items,
 * each batch arriving after a two-second Handler delay. setupPage hands the shared newsList to the
 * adapter, registers this fragment as the refresh layout's delegate and starts a refresh at once,
 * so the layout calls back into the two delegate methods. A refresh clears newsList and resets the
 * load-more counter, while load-more appends six items per call until the counter reaches two.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.news.adapter.NewsListAdapter;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.demo.News;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ActivityLayout(R.layout.activity_demo_list)
public class DemoListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(R.id.list_data)
	private ListView listView;

	@ViewInject(R.id.emptyView)
	private View emptyView;

	private NewsListAdapter adapter;

	/**
	 * Counts completed load-more batches since the last refresh and is reset to zero when a
	 * refresh begins.
	 */
	int loadMoreCount = 0;
	/**
	 * Becomes 1 after the first refresh and is never raised again, so every later refresh takes
	 * the branch that fills the list.
	 */
	int refreshCount = 0;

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
		adapter = new NewsListAdapter(getFragment());
		// Hands newsList to the adapter before any data exists; the delayed callbacks below mutate
		// this list and then notify the adapter.
		adapter.setItems(newsList);
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
		refreshLayout.setCustomHeaderView(header, true);
		listView.setAdapter(adapter);
		// Calls onBGARefreshLayoutBeginRefreshing right away, so the page opens in the refreshing
		// state.
		refreshLayout.beginRefreshing();
	}

	@Override
	public String getPageTag() {
		return "DemoListFragment";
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
		// The Handler binds to the calling thread's looper, and the Runnable runs there after 2 *
		// 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				newsList.clear();
				// the first refresh leaves the list empty; a pull fills it
				if (refreshCount == 0) {
					refreshCount++;
					refreshLayout.endRefreshing();
				} else {
					for (int i = 0; i < 6; i++) {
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
			}
		}, 2 * 1000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
		// Allows two batches per refresh: with loadMoreCount at 0 and then at 1, a delayed append
		// of six items is queued and true is returned. At 2 the layout shows its no-more-data
		// state and false is returned.
		if (loadMoreCount < 2) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 6; i++) {
						News news = new News();
						news.setAuthor("作者" + i);
						news.setTitle("标题标题" + i);
						news.setContent("内容内容内容" + i);
						news.setTime(BaseActivity.dateFormat.format(new Date()));
						newsList.add(news);
					}
					adapter.notifyDataSetChanged();
					refreshLayout.endLoadingMore();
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
