/*
 * Supplies the two coupon tabs to a ViewPager: the valid-coupon fragment at position 0 and the
 * expired-coupon fragment at position 1.
 */
package com.weltazo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltazo.app.activity.CouponOverdueFragment;
import com.weltazo.app.activity.CouponValidFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Both fragments are created once here, so getItem returns the same instances on every call
     * and getCount is always 2.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        CouponValidFragment validCouponFrg = CouponValidFragment.newInstance();
        CouponOverdueFragment overdueCouponFrg = CouponOverdueFragment.newInstance();
        fragments.add(validCouponFrg);
        fragments.add(overdueCouponFrg);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
