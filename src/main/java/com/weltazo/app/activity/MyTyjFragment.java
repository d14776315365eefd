/*
 * Lists the user's TyjOrder records in a ListView and switches to an empty layout when the server
 * returns none. onActivityCreated builds the adapter with spacer views and then calls loadOrders.
 * onResume reloads after a 500 ms delay when RefreshFlagStore reports the flag for this class.
 * Results are kept in orders and handed to the adapter through refreshAdapter.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.OverScrollView;
import com.weltazo.app.R;
import com.weltazo.app.adapter.TyjOrderAdapter;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.TyjOrder;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.util.List;

@ActivityLayout(R.layout.my_tyj)
public class MyTyjFragment extends BaseFragment {


    @ViewInject(R.id.list_data)
    ListView dataList;
    @ViewInject(R.id.listView)
    OverScrollView scrollView;
    @ViewInject(R.id.emptyView)
    LinearLayout emptyLayout;


    TyjOrderAdapter adapter;


    /**
     * Null until the first non-empty response. An empty response leaves both this field and the
     * adapter unchanged.
     */
    List<TyjOrder> orders;


    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and the
     * delayed reload runs there.
     */
    Handler handler = new Handler();

    @Override
    public String getPageTag() {
        return "MyTyjFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setBarTitle("我的体验金");
        // setupPage must run before loadOrders, because the success callback calls
        // refreshAdapter, which needs the adapter built there.
        showBackButton();
        setupPage();
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; when the flag is set, the fetch is posted through the handler
        // to run 500 ms later instead of at once.
        if (RefreshFlagStore.getRefreshFlag(MyTyjFragment.class, false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOrders();
                }
            }, 500);
        }
    }

    @Override
    public void setupPage() {
        // orders is still null at this point; items arrive later through refreshAdapter.
        adapter = new TyjOrderAdapter((BaseActivity) getActivity(), orders);
        // Blank TextViews whose minimum and maximum heights are equal act as fixed spacers: 20 dp
        // above the rows and 12 dp below them.
        TextView view = new TextView(getActivity());
        view.setMinHeight(ActivityNavigator.dip2px(getActivity(), 20));
        view.setMaxHeight(ActivityNavigator.dip2px(getActivity(), 20));
        dataList.addHeaderView(view);
        TextView footView = new TextView(getActivity());
        footView.setMinHeight(ActivityNavigator.dip2px(getActivity(), 12));
        footView.setMaxHeight(ActivityNavigator.dip2px(getActivity(), 12));
        dataList.addFooterView(footView);
        dataList.setAdapter(adapter);

    }


    public void refreshAdapter() {
        adapter.setItems(orders);
    }

    public void loadOrders() {
        AppServiceFacade.loadTyjOrders(this, new ResponseCallback<List<TyjOrder>>() {
                    @Override
                    public void onSuccess(List<TyjOrder> items) {
                        // A null or empty response hides the scroll view and shows the empty
                        // layout; a non-empty one stores the items and does the reverse.
                        if (items != null && items.size() > 0) {
                            orders = items;
                            refreshAdapter();
                            scrollView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        // Returns true and changes no views, so after a failure the previous list
                        // or empty state stays on screen.
                        return true;
                    }
                }
        );
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


}
