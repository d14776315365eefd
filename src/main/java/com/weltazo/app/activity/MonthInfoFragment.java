/*
 * Shows a single-page introduction for a monthly-interest product in the same layout as the
 * fixed-term screen. setupPager inflates one item_introduce page with a fixed rate and caption,
 * sets it on the pager and hides the tab strip. onActivityCreated then fills the three
 * icon-and-text rows at the bottom. A deposit tap depends on login. A logged-in user reaches page
 * 3 of MyDingIndexActivity, and the guide-shown flag is marked. Otherwise the facade navigates to
 * page 2 and this activity finishes.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.PagerSlidingTabStrip;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.keyboard.ScalePageTransformer;
import com.weltazo.app.service.AppServiceFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.my_new_ding_info)
public class MonthInfoFragment extends BaseFragment {

    @ViewInject(value = R.id.pager)
    private ViewPager pager;

    @ViewInject(value = R.id.tabs)
    private PagerSlidingTabStrip tabs;

    @ViewInject(value = R.id.ll_deposit)
    private View depositView;

    @ViewInject(value = R.id.bottom_1_ic)
    private View bottom1Icon;

    @ViewInject(value = R.id.bottom_1_msg)
    private TextView bottom1Text;

    @ViewInject(value = R.id.bottom_2_ic)
    private View bottom2Icon;

    @ViewInject(value = R.id.bottom_2_msg)
    private TextView bottom2Text;

    @ViewInject(value = R.id.bottom_3_ic)
    private View bottom3Icon;

    @ViewInject(value = R.id.bottom_3_msg)
    private TextView bottom3Text;

    private DisplayMetrics displayMetrics;

    @Override
    public String getPageTag() {
        return "MyNewMonthInfoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        setBarTitle("月息通");
        showBackButton();
        setupPager();
        // These bottom rows belong to the shared layout, so their icons and texts are overwritten
        // here after setupPager has set up the pager.
        bottom1Icon.setBackgroundResource(R.drawable.yxt_1);
        bottom1Text.setText("自主投资 收益更高");

        bottom2Icon.setBackgroundResource(R.drawable.yxt_2);
        bottom2Text.setText("随时赎回退出");

        bottom3Icon.setBackgroundResource(R.drawable.yxt_3);
        bottom3Text.setText("100%安全有保障");

    }

    private void setupPager() {
        pager.setPageTransformer(true, new ScalePageTransformer());

        List<View> views = new ArrayList<View>();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Inflated without a parent so the adapter can attach it. The rate and its caption are
        // constant text, not taken from any cache.
        View bd = layoutInflater.inflate(R.layout.item_introduce, null);
        TextView bdlilv = (TextView) bd.findViewById(R.id.lilv);
        TextView bdDesc = (TextView) bd.findViewById(R.id.tixing02);
        bdlilv.setText("12.12");
        bdDesc.setText("最高年化收益率");

        views.add(bd);

        MonthIntroPagerAdapter pagerAdapter = new MonthIntroPagerAdapter(views);
        pager.setAdapter(pagerAdapter);
        // A single page gives the tab strip nothing to switch, so it is hidden and never bound to
        // the pager.
        tabs.setVisibility(View.GONE);
    }

    @ViewClick(value = R.id.ll_deposit)
    public void onDingBtnClick(View view) {
        if (AppServiceFacade.isLoggedIn()) {
            FragmentActivity activity = this.getActivity();
            // When this fragment is already hosted by MyDingIndexActivity, switching that activity
            // to page 3 avoids starting another one. instanceof alone would also reject a null
            // activity.
            if (activity != null && activity instanceof MyDingIndexActivity) {
                ((MyDingIndexActivity) activity).selectPage(3);
            } else {
                // Otherwise MyDingIndexActivity is started with the extra "position" set to 3, the
                // same index selectPage would receive. This activity finishes once the transition
                // is applied.
                Map<String, Serializable> map = new HashMap<String, Serializable>();
                map.put("position",3);
                startActivityWithExtras(MyDingIndexActivity.class,map);
                ActivityNavigator.applyTransition(getActivity());
                getActivity().finish();
            }

            // Runs on both logged-in paths, after navigation has been started.
            AppConfig.markYytGuideShown();
        } else {
            // For a user who is not logged in, the facade is asked for page 2, and the current
            // activity is closed afterwards.
            AppServiceFacade.navigateToPage(this, 2);
            getActivity().finish();
        }
    }

    /**
     * Same shape as the fixed-term adapter: it serves the stored views by position and keys each
     * page by its own view.
     */
    public class MonthIntroPagerAdapter extends PagerAdapter {

        /**
         * getCount follows views.size(), so with the single page only the first title can be
         * requested.
         */
        private final String[] titles = {"3个月", "6个月", "12个月"};

        private List<View> views;

        public MonthIntroPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity matches because instantiateItem returns the page view itself.
            return view == object;
        }
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
