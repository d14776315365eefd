/*
 * Shows the discover tab: items stored as JSON in AppConfig are split by their important flag into
 * a three-column grid and a two-column grid, below a banner sized to the screen. The two item
 * lists are created once and refilled in place, and the adapters built in setupPage hold them, so
 * every refresh goes through refreshLists. A finished discover-list request, a pull-to-refresh, a
 * resume, or a type-1 push received while the tab is resumed all lead to rebuilding the lists from
 * the stored JSON.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbera.api.error.ApiError;
import com.renbera.util.JsonUtils;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.OverScrollView;
import com.weltazo.app.R;
import com.weltazo.app.adapter.DiscoverAdapter;
import com.weltazo.app.adapter.DiscoverGridAdapter;
import com.weltazo.app.adapter.WrapGridLayoutManager;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.cms.AppRefreshAd;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.bean.push.PushMessage;
import com.weltazo.app.receiver.MessageReceiver;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.f_tab2)
public class DiscoverFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, MessageReceiver.PushMessageListener {

    @ViewInject(value = R.id.list_data)
    RecyclerView importantList;
    @ViewInject(value = R.id.list_data2)
    RecyclerView normalList;
    @ViewInject(value = R.id.overscrollview)
    OverScrollView scrollView;
    @ViewInject(value = R.id.list_layout)
    BGARefreshLayout refreshLayout;

    DiscoverAdapter importantAdapter;
    DiscoverGridAdapter normalAdapter;

    /**
     * Holds the last parse of the stored discover JSON; it is null when that JSON yields no list,
     * which refreshDiscoverData treats the same as an empty list.
     */
    List<DiscoverItem> allItems;
    List<DiscoverItem> importantItems = new ArrayList<DiscoverItem>();
    List<DiscoverItem> normalItems = new ArrayList<DiscoverItem>();

    @ViewInject(value = R.id.refreshad)
    private ImageView refreshAdImage;

    @ViewInject(value = R.id.img_contain)
    private ImageView discoverBanner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scrollView.setFillViewport(false);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(getActivity(), false));
        // for first show
        fetchDiscoverItems();
        // setupPage creates the adapters that refreshLists relies on, and fetchDiscoverItems has
        // already filled the lists they wrap, so this order must hold.
        setupPage();
        loadLauncherBundle();
        refreshDiscoverData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapters already exist here, because onActivityCreated runs before onResume; the
        // stored JSON is read again each time the tab comes back.
        refreshLists();

        // The listener is registered only while the page is resumed and removed in onPause, so
        // push-driven refreshes never reach a paused page.
        MessageReceiver.pushListeners.add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageReceiver.pushListeners.remove(this);
    }

    @Override
    public void onPushMessage(PushMessage message) {
        switch (message.getType()) {
            // Only type 1 rebuilds the lists; any other type is ignored.
            case 1:
                // refresh content
                refreshLists();
                break;
        }
    }

    @Override
    public void onPageFirstShow() {
        refreshDiscoverData();
    }

    @Override
    public void setupPage() {
        importantAdapter = new DiscoverAdapter(this, importantItems);
        WrapGridLayoutManager gridLM = new WrapGridLayoutManager(getActivity(), 3);
        importantList.setLayoutManager(gridLM);
        importantList.setAdapter(importantAdapter);

        normalAdapter = new DiscoverGridAdapter(this, normalItems);
        WrapGridLayoutManager gridLM2 = new WrapGridLayoutManager(getActivity(), 2);
        normalList.setLayoutManager(gridLM2);
        normalList.setAdapter(normalAdapter);

        //设置发现页banner图片
        int mScreenWidth = ActivityNavigator.getScreenWidth();
        ViewGroup.LayoutParams params = discoverBanner.getLayoutParams();
        // Integer math keeps a 750:583 width-to-height ratio, multiplying first so the division
        // truncates only once: a 1080-pixel screen gives 1080 * 583 / 750 = 839.
        int imgHeight = mScreenWidth * 583 / 750;
        params.height = imgHeight;
        discoverBanner.setLayoutParams(params);

        // The banner image comes from the launcher bundle JSON cached in AppConfig; nothing is
        // loaded when that JSON parses to null or has no discover ad.
        LauncherBundle lb = JsonUtils.fromJson(AppConfig.getLauncherBundleJson(), LauncherBundle.class);
        if (lb != null && lb.getDiscoverAd() != null) {
            ImageLoader.loadImage(getActivity(), lb.getDiscoverAd().getImg(), discoverBanner);
        }
    }

    public void refreshDiscoverData() {
        CmsService.loadDiscoverList(this, new ResponseCallback<List<DiscoverItem>>() {

            @Override
            public void onSuccess(List<DiscoverItem> result) {
                // The fetched result is not read: the lists are rebuilt from AppConfig's stored
                // JSON, and only when no items were loaded before, so a page already showing items
                // keeps them.
                if (allItems == null || allItems.isEmpty()) {
                    refreshLists();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                // An error leaves the current lists as they are.
                return true;
            }
        });
    }

    private void fetchDiscoverItems() {
        allItems = JsonUtils.fromJsonList(AppConfig.getDiscoverListJson(), DiscoverItem.class);
        // Both lists are cleared before refilling because the adapters hold these same list
        // objects; a parse that returns null leaves both empty.
        importantItems.clear();
        normalItems.clear();
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                DiscoverItem item = allItems.get(i);
                // Only an important value of exactly 1 goes to the three-column list: for items
                // flagged 1, 0 and 2, the first lands in importantItems and the other two in
                // normalItems.
                if (item.getImportant() == 1) {
                    importantItems.add(item);
                } else {
                    normalItems.add(item);
                }
            }
        }
    }

    /**
     * Requires setupPage to have run, since both adapters are dereferenced; it parses the stored
     * JSON again and hands each rebuilt list to its adapter.
     */
    public void refreshLists() {
        // all items set
        fetchDiscoverItems();
        // important items
        importantAdapter.setItems(importantItems);
        // normal items
        normalAdapter.setItems(normalItems);
    }

    public void loadLauncherBundle() {
        CmsService.loadLauncherBundle(this, new ResponseCallback<LauncherBundle>() {

            @Override
            public void onSuccess(LauncherBundle result) {
                bindRefreshAd(result);
            }

            @Override
            public boolean handleError(ApiError error) {
                return true;
            }
        });
    }

    private void bindRefreshAd(LauncherBundle bundle) {
        // Each level may be missing: a null bundle, a null refresh ad or an empty image URL leaves
        // the refresh image unchanged.
        if (bundle != null) {
            AppRefreshAd appRefreshAd = bundle.getAppRefreshAd();
            if (appRefreshAd != null) {
                String imgUrl = appRefreshAd.getImg();
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.loadImage(getActivity(), imgUrl, refreshAdImage);
                }
            }
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "Tab2Fragment";
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads discover data through onPageFirstShow. The header closes at once: with nothing
        // fetched and nothing cached, CmsService calls back neither method.
        onPageFirstShow();
        refreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to begin loading more, so the page only supports
        // pull-to-refresh.
        return false;
    }

}
