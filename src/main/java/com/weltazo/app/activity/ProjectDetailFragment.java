/*
 * Shows three pages in a ViewPager under a three-tab bar, with a cursor image that slides under
 * the selected tab. onActivityCreated wires the pager and the tab clicks, computes the cursor
 * offsets, then opens the page given by the "mPos" extra. Each page selection animates the cursor
 * from the previously selected tab and passes the position to the tab bar, with currentPage
 * remembering where the cursor last came to rest.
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
import com.weltazo.app.adapter.HomeTabsAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.ui.TabBarLayout;

@ActivityLayout(value = R.layout.f_project_return)
public class ProjectDetailFragment extends BaseFragment {

    @ViewInject(value = R.id.pager)
    public ViewPager viewPager;
    public HomeTabsAdapter pagerAdapter;
    @ViewInject(value = R.id.tab_ll)
    public TabBarLayout tabBar;
    @ViewInject(value = R.id.cursor)
    private ImageView cursorView;
    private int cursorWidth;
    private int screenWidth;
    //初始位置，第一个Tag相对于屏幕最左边的距离
    private int cursorStartOffset = 0;
    private int currentPage = 0; // 当前显示的页面
    /**
     * Cursor positions, in pixels, for the second and third tabs, derived in initCursor and used
     * as TranslateAnimation start and end values.
     */
    int secondTabOffset;
    int thirdTabOffset;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("项目明细");
        showBackButton();
        initTabs();
        initCursor();
        // Runs after initTabs and initCursor so the page-change listener and the offsets already
        // exist when this selection is made; a missing "mPos" extra opens page 0.
        viewPager.setCurrentItem(getActivity().getIntent().getIntExtra("mPos", 0));
    }

    private void initTabs() {
        tabBar.setTabText(0, "产品详情");
        tabBar.setTabText(1, "资产明细");
        tabBar.setTabText(2, "加入记录");
        pagerAdapter = new HomeTabsAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new CursorPageListener());// 添加监听
        tabBar.setTabBarOnItemClickListenner(new TabBarLayout.TabItemClickListener() {

            @Override
            public void onItemClick(int tabPosition) {
                // Positions other than 0, 1 and 2 leave the pager unchanged; the true flag asks
                // ViewPager for a smooth scroll.
                switch (tabPosition) {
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
        // Example: on a 1080-pixel-wide screen where both width sources agree, cursorWidth is 360,
        // cursorStartOffset is (360 - 360) / 2 = 0, secondTabOffset is 0 * 2 + 360 = 360 and
        // thirdTabOffset is 720.
        cursorWidth = ActivityNavigator.getScreenWidth()/3;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Centers the cursor inside the first third of the screen; the result is 0 whenever the
        // cursor spans that whole third.
        cursorStartOffset = ((screenWidth / 3) - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorStartOffset, 0);
        cursorView.setImageMatrix(matrix);

        secondTabOffset = cursorStartOffset * 2 + cursorWidth;
        thirdTabOffset = secondTabOffset * 2;
    }

    public class CursorPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stays null when position equals currentPage or is outside 0 to 2; then no animation
            // runs and currentPage is left as it was.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currentPage == 1) {
                        // TranslateAnimation's x values are offsets from the view's laid-out
                        // position, so returning to the first tab ends at 0 rather than at
                        // cursorStartOffset.
                        animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(thirdTabOffset, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(cursorStartOffset, secondTabOffset, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(thirdTabOffset, secondTabOffset, 0, 0);
                    }
                    break;
                case 2:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(cursorStartOffset, thirdTabOffset, 0, 0);
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(secondTabOffset, thirdTabOffset, 0, 0);
                    }
                    break;
            }
            if (animation != null) {
                // Updated only when an animation was built, so it names the tab the cursor was
                // last moved to.
                currentPage = position;
                // setFillAfter keeps the cursor drawn at the end offset after the 300 ms run
                // instead of snapping back.
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursorView.startAnimation(animation);
            }
            tabBar.setPageChange(position);
        }

    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "ProjectRetrunFragment";
    }
}
