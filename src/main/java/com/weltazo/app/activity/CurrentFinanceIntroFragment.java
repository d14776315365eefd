/*
 * Introduces the current-deposit product. It shows a single pager page with a fixed rate card,
 * three fixed feature lines at the bottom and a deposit button. For a logged-in user the button
 * leads to page 5 of MyDingIndexActivity: the page is switched in place when that activity is
 * already the host, otherwise a new instance is started and this one finishes. Only that logged-in
 * path marks the guide as shown; users who are not logged in are sent away and this activity
 * closes.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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

/**
 * 活期宝简介
 */
@ActivityLayout(R.layout.my_new_ding_info)
public class CurrentFinanceIntroFragment extends BaseFragment {
    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;

    private DisplayMetrics metrics;

    @ViewInject(R.id.ll_deposit)
    private View depositLayout;

    @ViewInject(R.id.bottom_1_ic)
    private View bottom1Icon;

    @ViewInject(R.id.bottom_1_msg)
    private TextView bottom1Msg;

    @ViewInject(R.id.bottom_2_ic)
    private View bottom2Icon;

    @ViewInject(R.id.bottom_2_msg)
    private TextView bottom2Msg;

    @ViewInject(R.id.bottom_3_ic)
    private View bottom3Icon;

    @ViewInject(R.id.bottom_3_msg)
    private TextView bottom3Msg;

    @ViewInject(R.id.middle_contain)
    private View middleContainer;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CurrentFinanceIntroFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        metrics = getResources().getDisplayMetrics();

        setBarTitle("活期宝");
        showBackButton();
        initPager();

        bottom1Icon.setBackgroundResource(R.drawable.yxt_1);
        bottom1Msg.setText("存取随心 人生如意");

        bottom2Icon.setBackgroundResource(R.drawable.yxt_2);
        bottom2Msg.setText("超高年化收益");

        bottom3Icon.setBackgroundResource(R.drawable.yxt_3);
        bottom3Msg.setText("安全无忧 分散投资");

        middleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one page from item_introduce with a fixed rate text and title, and wraps it in a
     * one-element list; the tab strip is hidden because a single page has nothing to switch to.
     */
    private void initPager() {
        // The true argument makes the pager draw pages in reverse order while the
        // ScalePageTransformer scales them.
        pager.setPageTransformer(true, new ScalePageTransformer());
        List<View> pageViews = new ArrayList<>();
        View firstView = getActivity().getLayoutInflater().inflate(R.layout.item_introduce, null);
        TextView rateTv = (TextView) firstView.findViewById(R.id.lilv);
        rateTv.setText("6.5");

        TextView title = (TextView) firstView.findViewById(R.id.tixing02);
        title.setText("活期年化收益率");
        pageViews.add(firstView);

        IntroPagerAdapter adapter = new IntroPagerAdapter(pageViews);
        pager.setAdapter(adapter);
        tabs.setVisibility(View.GONE);
    }

    @ViewClick(R.id.ding_btn)
    public void onDingBtnClick(View v) {

        if (AppServiceFacade.isLoggedIn()) {
            //判断是否在MyDingIndexActivity记录首页，如果是用selectPage跳转
            FragmentActivity activity = getActivity();
            // The instanceof test is also false for null, so only a MyDingIndexActivity host is
            // switched in place; any other host starts a new MyDingIndexActivity at position 5 and
            // finishes itself.
            if (activity != null && activity instanceof MyDingIndexActivity) {
                MyDingIndexActivity dingIndexActivity = (MyDingIndexActivity) activity;
                dingIndexActivity.selectPage(5);
            } else {
                Map<String, Serializable> extras = new HashMap<>();
                extras.put("position", 5);
                startActivityWithExtras(MyDingIndexActivity.class,extras);
                ActivityNavigator.applyTransition(getActivity());
                getActivity().finish();

            }
            // Reached after either logged-in branch, so the guide is marked shown whether the page
            // was switched in place or a new activity was started.
            AppConfig.markHqbGuideShown();
        } else {
            // A user who is not logged in is sent elsewhere with request value 300, and this
            // activity finishes.
            AppServiceFacade.navigateToPage(this, 300);
            getActivity().finish();
        }

    }



    /**
     * Pager adapter over a fixed list of prebuilt views. Each page's view is also its key object,
     * so isViewFromObject is a plain identity comparison. The titles array holds three labels, so
     * getPageTitle only works for positions 0 to 2, while the count follows the view list, which
     * has one page here.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        private List<View> views;

        private final String[] titles = {"3个月", "6个月", "12个月"};

        public IntroPagerAdapter(List<View> pageViews) {
            views = pageViews;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position in the list, not taken from the object argument;
            // both are the same view here.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inserted at child index 0 and the same view is returned as its key.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
