/*
 * Builds a three-page introduction carousel for a fixed-term product. onActivityCreated stores the
 * display metrics, sets the bar and back button, then calls setupPager. setupPager inflates three
 * copies of item_introduce, fills each page's rate from the cached HomePage, and hands the pages
 * to IntroPagerAdapter. It then binds the tab strip to the pager, styles it through setupTabs and
 * opens on the middle page. A tap on the deposit area is passed on to
 * FinancePlanRequests.openMyDing.
 */
package com.weltazo.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.PagerSlidingTabStrip;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.HomePage;
import com.weltazo.app.keyboard.ScalePageTransformer;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.UserCache;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.my_new_ding_info)
public class DingInfoFragment extends BaseFragment {


    @ViewInject(value = R.id.pager)
    private ViewPager pager;

    @ViewInject(value = R.id.tabs)
    private PagerSlidingTabStrip tabs;

    @ViewInject(value = R.id.ll_deposit)
    private View depositView;

    private DisplayMetrics displayMetrics;

    @Override
    public String getPageTag() {
        return "MyNewDingInfoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before setupPager, because setupTabs converts its dp and sp sizes through
        // these metrics.
        displayMetrics = getResources().getDisplayMetrics();
        setBarTitle("定存宝");
        showBackButton();
        setupPager();
    }

    private void setupPager() {

        // Passing true asks ViewPager to draw its pages in reverse order while
        // ScalePageTransformer adjusts each page as it scrolls.
        pager.setPageTransformer(true, new ScalePageTransformer());

        List<View> views = new ArrayList<View>();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Each page is its own inflation of the shared layout. A null parent leaves each view
        // unattached, so the adapter can add it to the pager itself.
        View threeMonthPage = layoutInflater.inflate(R.layout.item_introduce, null);
        View sixMonthPage = layoutInflater.inflate(R.layout.item_introduce, null);
        View twelveMonthPage = layoutInflater.inflate(R.layout.item_introduce, null);
        TextView threeMonthRate = (TextView) threeMonthPage.findViewById(R.id.lilv);
        TextView sixMonthRate = (TextView) sixMonthPage.findViewById(R.id.lilv);
        TextView twelveMonthRate = (TextView) twelveMonthPage.findViewById(R.id.lilv);

        HomePage homePage = UserCache.getHomePage();
        // Rates are filled in only when the cached list has exactly three entries. Indexes 0, 1
        // and 2 map to threeMonthPage, sixMonthPage and twelveMonthPage and to the titles 3, 6 and 12 months. Otherwise every page
        // shows "--.--".
        if (homePage != null && homePage.getFinancePlanTypeList() != null && homePage.getFinancePlanTypeList().size() == 3) {
            threeMonthRate.setText(MoneyFormat.format(homePage.getFinancePlanTypeList().get(0).getAnnualInterestRateforDisplayFloor()));
            sixMonthRate.setText(MoneyFormat.format(homePage.getFinancePlanTypeList().get(1).getAnnualInterestRateforDisplayFloor()));
            twelveMonthRate.setText(MoneyFormat.format(homePage.getFinancePlanTypeList().get(2).getAnnualInterestRateforDisplayFloor()));
        } else {
            threeMonthRate.setText("--.--");
            sixMonthRate.setText("--.--");
            twelveMonthRate.setText("--.--");
        }

        // The order of insertion sets adapter positions 0, 1 and 2, which must line up with the
        // titles array in IntroPagerAdapter.
        views.add(threeMonthPage);
        views.add(sixMonthPage);
        views.add(twelveMonthPage);

        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(views);
        pager.setAdapter(pagerAdapter);
        // The adapter is set first because the strip takes its tabs from the pager's adapter
        // titles.
        tabs.setViewPager(pager);
        setupTabs();
        // Opens on position 1, the second of the three pages.
        pager.setCurrentItem(1);

    }

    /**
     * The strip sizes are 0.5dp for the divider and the underline, 2dp for the indicator and 15sp
     * for the text. The (int) cast truncates each float to whole pixels. At density 3.0, 0.5dp
     * gives 1.5 and casts to 1px. At density 1.0 it gives 0.5 and casts to 0px.
     */
    private void setupTabs() {
        tabs.setShouldExpand(true);
        // An alpha of 00 makes the dividers invisible whatever their width.
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setDividerWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics));
        tabs.setUnderlineColorResource(R.color.transparent);
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, displayMetrics));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
        tabs.setIndicatorColor(Color.parseColor("#FFFFFF"));
        tabs.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        // Unselected tabs use the same white at alpha CC, which is 204/255 or about 80%. The
        // selected tab is fully opaque.
        tabs.setTextColor(Color.parseColor("#CCFFFFFF"));
        tabs.setTabBackground(0);
    }


    @ViewClick(value = R.id.ll_deposit)
    public void onDingBtnClick(View view) {
        // getFragment hands this fragment over as the starting point for opening the user's
        // holdings.
        FinancePlanRequests.openMyDing(getFragment());
    }

    /**
     * Serves the prebuilt page views by position. getCount follows the size of the list given to
     * the constructor.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        private final String[] titles = {"3个月", "6个月", "12个月"};

        private List<View> views;

        public IntroPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position, so a view list with more than three entries would throw
            // ArrayIndexOutOfBoundsException here.
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view itself is added and returned as the page key. destroyItem removes
            // that same view, and isViewFromObject compares against it.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A plain identity check works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
