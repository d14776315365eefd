/*
 * Shows six fixed pages in a JazzyViewPager, opening at the "position" extra. The pages come from
 * an inner PagerAdapter that manages fragments itself. instantiateItem and destroyItem add, attach
 * or detach fragments inside one transaction per update, and finishUpdate commits it. Fragments
 * are tagged with the container id and position, so ones already in the manager are found again.
 * setPrimaryItem keeps menu visibility and the user-visible hint on for the shown page only.
 * Before the adapter is set, the pager's scroller is swapped by reflection for a FixedScroller.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.jazzyviewpager.FixedScroller;
import com.renbera.ui.view.jazzyviewpager.JazzyViewPager;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.activity_ding_index)
public class MyDingIndexActivity extends BaseActivity {
    @ViewInject(value = R.id.viewpager)
    private JazzyViewPager viewPager;

    private FragmentPagerAdapterBase adapter;

    /**
     * The six pages by position. createFragment hands out entries from here, but only for
     * positions with no fragment already stored under the matching tag.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        viewPager.setAdapter(adapter);

        // Defaults to page 1, the second of the six, when the extra is absent. MainTabsActivity
        // passes 1 explicitly for the daily alert.
        int position = this.getActivity().getIntent().getIntExtra("position", 1);
        viewPager.setCurrentItem(position, false);
    }

    private void initAdapter() {
        fragments.clear();
        // Six pages are always created in a fixed order, two per product. After a restore,
        // fragments already in the manager are found again by their tags in instantiateItem.
        {
            fragments.add(new DingInfoFragment());
            fragments.add(new DingListFragment());

            fragments.add(new MonthInfoFragment());
            fragments.add(new MonthListFragment());

            fragments.add(new CurrentFinanceIntroFragment());
            fragments.add(new CurrentFinanceIndexFragment());
        }
        adapter = new FragmentPagerAdapterBase(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }
        };

        // Runs before setAdapter in onCreate, so the pager uses the replaced scroller from its
        // first page change.
        this.hookScroller();
    }

    /**
     * A fragment-backed PagerAdapter that keeps no saved state; subclasses supply getCount and
     * createFragment. currentTransaction is opened by the first instantiateItem or destroyItem of
     * an update and is non-null only until finishUpdate.
     */
    abstract class FragmentPagerAdapterBase extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private FragmentTransaction currentTransaction = null;
        private Fragment currentPrimary = null;

        public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract Fragment createFragment(int position);

        @Override
        public void startUpdate(ViewGroup container) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Calls within the same update share this one transaction, which finishUpdate commits.
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            long itemId = getItemId(position);
            String tag = makeTag(container.getId(), itemId);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);

            // A fragment found by its tag was detached earlier by destroyItem or is still held by
            // the manager, so it is reattached instead of replaced.
            if (fragment != null) {
                currentTransaction.attach(fragment);
            } else {
                fragment = createFragment(position);
                currentTransaction.add(container.getId(),
                        fragment,
                        makeTag(container.getId(), itemId));
            }
            // Pages other than the current primary start with their menu and visible hint off.
            // setPrimaryItem switches them on when the page becomes current.
            if (fragment != currentPrimary) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            viewPager.setObjectForPosition(fragment, position);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }

            // Detaching keeps the fragment in the manager under its tag, so instantiateItem can
            // find and reattach it later.
            currentTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != currentPrimary) {
                if (currentPrimary != null) {
                    currentPrimary.setMenuVisibility(false);
                    currentPrimary.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                currentPrimary = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits with state loss allowed and clears the field, so the next update opens a new
            // transaction. executePendingTransactions then runs the commit right away rather than
            // on a later pass of the main loop.
            if (currentTransaction != null) {
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        /**
         * No pager state is saved or restored. After recreation, pages are recovered only through
         * the tag lookup in instantiateItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Positions double as ids. For example, page 3 in a container with id X gets the tag
         * "android:switcher:X:3".
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the same tag format as the support library's FragmentPagerAdapter.
         */
        private String makeTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    // Replaces the pager's private scroller through reflection.
    private void hookScroller() {
        ViewPager pager = viewPager;
        // If the field is missing or cannot be set, the exception is ignored and the pager keeps
        // its default scroller.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedScroller scroller = new FixedScroller(pager.getContext());
            scrollerField.set(pager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * The modulo maps inputs into 0 to 5; for example, 8 becomes 2. In Java a negative input stays
     * negative after % (-1 stays -1), and the range check then ignores it. This call scrolls with
     * animation, unlike the jump in onCreate.
     */
    public void selectPage(int page) {
        page = page % 6;
        if (page >= 0 && page < 6) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this.getActivity();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
