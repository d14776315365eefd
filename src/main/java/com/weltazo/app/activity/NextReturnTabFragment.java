/*
 * Hosts a ViewPager under a TabBarLayout with an ImageView cursor that slides beneath the selected
 * tab, laid out for three equal tabs. initPager attaches MainPagerAdapter and sends tab clicks to
 * the pager. Page changes come back through TabPageChangeListener, which animates the cursor and
 * updates the tab bar. initCursor computes the offsets the listener reads, so it runs before the
 * starting page is chosen from the "mPos" intent extra.
 */
package com.weltazo.app.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.adapter.MainPagerAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.ui.TabBarLayout;

@ActivityLayout(R.layout.f_next_return)
public class NextReturnTabFragment extends BaseFragment {
    public MainPagerAdapter pagerAdapter;
    @ViewInject(R.id.pager)
    public ViewPager viewPager;
    @ViewInject(R.id.tab_ll)
    public TabBarLayout tabBar;

    @ViewInject(R.id.cursor)
    private ImageView cursor;// 位移动画
    private int cursorWidth;// 动画图片宽度
    private int screenWidth;// 屏幕宽度
    private int initialOffset = 0;// 动画图片偏移量
    private int currentPage = 0;// 当前页卡编号
    /**
     * Cursor x offsets of tabs 1 and 2, measured from tab 0 and set in initCursor.
     */
    int tabOffset1;
    int tabOffset2;

    @Override
    public String getPageTag() {
        return "NextRetrunFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setBarTitle("下期回款");
        showBackButton();
        initPager();
        initCursor();
        // With a non-zero "mPos" the pager changes page, and onPageSelected moves the cursor there
        // from tab 0.
        viewPager.setCurrentItem(getActivity().getIntent().getIntExtra("mPos", 0));
    }


    private void initPager() {
        pagerAdapter = new MainPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener());

        // Tab clicks only move the pager; the cursor and tab bar change afterwards in
        // onPageSelected. Positions outside 0 to 2 are ignored.
        tabBar.setTabBarOnItemClickListenner(new TabBarLayout.TabItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1, true);
                        break;
                    case 2:
                        viewPager.setCurrentItem(2, true);
                        break;
                }
            }
        });
    }


    private void initCursor() {
        cursorWidth = ActivityNavigator.dip2px(getActivity(), 33);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the first third of the screen. If the screen is 1080 px and the
        // cursor 99 px, (360 - 99) / 2 is 130 by integer division, so tabOffset1 is 2 * 130 + 99 =
        // 359 and tabOffset2 is 718.
        initialOffset = (screenWidth / 3 - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(initialOffset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        tabOffset1 = initialOffset * 2 + cursorWidth;// 页卡1 -> 页卡2 偏移量
        tabOffset2 = tabOffset1 * 2;// 页卡1 -> 页卡3 偏移量
    }

    public class TabPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float moveFactor,
                                   int distance) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each animation runs from the old tab's offset to the new tab's offset, both measured
            // from tab 0, so the same two values serve every pair of tabs.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0,
                                tabOffset1, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabOffset2,
                                tabOffset1, 0, 0);
                    }
                    break;
                case 2:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0,
                                tabOffset2, 0, 0);
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOffset1,
                                tabOffset2, 0, 0);
                    }
            }

            // No animation is built when position already equals currentPage, and currentPage is
            // then left as it is. setFillAfter keeps the cursor at the end offset, which is where
            // the next animation begins.
            if (animation != null) {

                currentPage = position;
                animation.setFillAfter(true);// true:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);

            }

            // The tab bar highlight is updated on every selection, even when no cursor animation
            // runs.
            tabBar.setPageChange(position);

        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
