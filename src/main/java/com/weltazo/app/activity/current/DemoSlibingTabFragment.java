/*
 * Builds a three-page swipeable tab screen. A ViewPager gets a FragmentPagerAdapter whose pages
 * are ChatFragment, FoundFragment and ContactsFragment. A PagerSlidingTabStrip is bound to that
 * pager to draw the tab titles and indicator. The display metrics are captured first because
 * initTabStrip converts its dp and sp sizes with them.
 */
package com.weltazo.app.activity.current;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.PagerSlidingTabStrip;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(R.layout.demo_slibing_tab)
public class DemoSlibingTabFragment extends BaseFragment {

	@ViewInject(R.id.pager)
	private ViewPager viewPager;

	private ChatFragment chatFragment;

	private FoundFragment foundFragment;

	private ContactsFragment addressFragment;

	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabStrip;

	private DisplayMetrics displayMetrics;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("滑动tab效果");
		displayMetrics = getResources().getDisplayMetrics();
		// The pager uses the activity's support FragmentManager, so the page fragments are added
		// to the activity rather than nested under this fragment.
		viewPager.setAdapter(new SlibingTabPagerAdapter(getActivity().getSupportFragmentManager()));
		// The strip reads its tab titles from the adapter's getPageTitle, so the adapter must be
		// set before binding.
		tabStrip.setViewPager(viewPager);
		initTabStrip();
	}

	private void initTabStrip() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(0xFFFF0000);
		// Converts 0.5 dp to pixels and truncates: at a density of 2.0 that gives 1 px, while at
		// 1.0 it truncates to 0.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		// Given in sp, so the tab text also scales with the user's font size setting.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(0xFF0000ff);
		tabStrip.setTextColor(Color.parseColor("#FF777777"));
		tabStrip.setSelectedTextColor(0xFF000000);
		tabStrip.setTabBackground(0);
	}

	public class SlibingTabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * This order fixes the page order: positions 0, 1 and 2 match the cases in getItem, and
		 * getCount returns its length, 3.
		 */
		private final String[] titles = { "聊天", "发现", "通讯录" };

		public SlibingTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment is created once and cached in the outer fields, so a repeated
			// request for a position returns the same instance; a position outside 0 to 2 returns
			// null.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (chatFragment == null) {
					chatFragment = new ChatFragment();
				}
				fragment = chatFragment;
				break;
			case 1:
				if (foundFragment == null) {
					foundFragment = new FoundFragment();
				}
				fragment = foundFragment;
				break;
			case 2:
				if (addressFragment == null) {
					addressFragment = new ContactsFragment();
				}
				fragment = addressFragment;
				break;
			}
			return fragment;
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "DemoSlibingtabFragment";
	}
}
