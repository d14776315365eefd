/*
 * Provides three fixed pages to a ViewPager, created once in the constructor in the order
 * Project1Fragment, Project2Fragment, Project3Fragment.
 */
package com.weltazo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltazo.app.activity.Project1Fragment;
import com.weltazo.app.activity.Project2Fragment;
import com.weltazo.app.activity.Project3Fragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public HomeTabsAdapter(FragmentManager fm) {
        super(fm);
        Project1Fragment project1Fragment = Project1Fragment.newInstance();
        Project2Fragment project2Fragment = Project2Fragment.newInstance();
        Project3Fragment project3Fragment = Project3Fragment.newInstance();

        fragments.add(project1Fragment);
        fragments.add(project2Fragment);
        fragments.add(project3Fragment);
    }

    /**
     * Returns the prebuilt instance, so positions 0 to 2 follow the list order and any other
     * position throws IndexOutOfBoundsException.
     */
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the number of fragments.
     */
    public int getCount() {
        // Always 3, since only the constructor adds to the list.
        return fragments.size();
    }

}
