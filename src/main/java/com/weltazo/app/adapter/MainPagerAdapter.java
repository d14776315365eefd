/*
 * Supplies the three fixed pages of a fragment pager. The fragments are built once in the
 * constructor, and getItem returns those same instances.
 */
package com.weltazo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltazo.app.activity.NextReturnMonthFragment;
import com.weltazo.app.activity.NextReturnPlanFragment;
import com.weltazo.app.activity.NextReturnTotalFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * This list decides both the page count and the order of the pages.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order in which pages are added sets their positions: 0 is the total page, 1 the plan
        // page and 2 the month page.
        NextReturnTotalFragment totalFragment = NextReturnTotalFragment.newInstance();
        NextReturnPlanFragment planFragment = NextReturnPlanFragment.newInstance();
        NextReturnMonthFragment monthFragment = NextReturnMonthFragment.newInstance();
        fragments.add(totalFragment);
        fragments.add(planFragment);
        fragments.add(monthFragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 makes ArrayList.get throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
