/*
 * Onboarding pager with three pages from createGuidePages. Three fixed step labels act as page
 * indicators; the label for the selected page gets the focus background and white text, and the
 * others get the normal style. The join button finishes the activity when it was started with type
 * 1. Any other type starts MainTabsActivity with index 0.
 */
package com.weltazo.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.adapter.ViewPagerAdapter;
import com.weltazo.app.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.activity_guide)
public class GuideFragment extends BaseFragment {
	
	@ViewInject(value = R.id.guide_viewpager)
	private ViewPager guidePager;
	@ViewInject(value = R.id.guide_dots)
	private LinearLayout dotsLayout;
	@ViewInject(value = R.id.num1)
	private TextView step1Label;
	@ViewInject(value = R.id.num2)
	private TextView step2Label;
	@ViewInject(value = R.id.num3)
	private TextView step3Label;
	@ViewInject(value = R.id.guide_immediately_join)
	private Button joinButton;
	private TextView[] dotViews;
	private Context context;
	private ViewPagerAdapter pagerAdapter;
	
	private int type = 0;
	
	private static final int TYPE_1 = 1;
	
	@Override
	public String getPageTag() {
		return "GuideFrament";
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults to 0, which takes the path that opens the main tabs.
		type = getActivity().getIntent().getIntExtra("type", 0);
		context = getActivity();
		setupPager(createGuidePages(),0);
	}
	
	@ViewClick(value = R.id.guide_immediately_join)
	private void openMainTabs(View v){
		if(type == TYPE_1){
			getActivity().finish();
		}else{
			Map<String,Serializable> mapParam = new HashMap<String,Serializable>();
			mapParam.put("index", 0);
			ActivityNavigator.startActivity(getActivity(),MainTabsActivity.class,mapParam);
		}
	}

	@SuppressWarnings("deprecation")
	public void setupPager(List<View> guides, int startIndex) {
		// The array is sized from the page list but filled from exactly three labels, so
		// createGuidePages must return three pages. Fewer pages overflow the array here, and more
		// would leave null entries that onPageSelected touches.
		dotViews = new TextView[guides.size()];
		dotViews[0] = step1Label;
		dotViews[1] = step2Label;
		dotViews[2] = step3Label;
		pagerAdapter = new ViewPagerAdapter(context, guides);
		
		guidePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Restyles every label on each page change, so only the selected one looks
				// focused.
				for(int i = 0; i < dotViews.length; i ++){
					if (i == position) {
						dotViews[i].setBackgroundResource(R.drawable.dot_focus);
						dotViews[i].setTextColor(Color.parseColor("#ffffff"));
					}else{
						dotViews[i].setBackgroundResource(R.drawable.dot_normal);
						dotViews[i].setTextColor(Color.parseColor("#cdcdcd"));
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
		});
		
		guidePager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {}
		});
		guidePager.setAdapter(pagerAdapter);
		guidePager.setCurrentItem(startIndex);
		// The first page's label gets its focus background directly here.
		dotViews[startIndex].setBackgroundResource(R.drawable.dot_focus);
	}

	/**
	 * Inflated with no parent, so the adapter can add these views to the pager itself.
	 */
	public List<View> createGuidePages() {
		List<View> views = new ArrayList<View>();
		LayoutInflater mli = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		views.add(mli.inflate(R.layout.guide_page_1, null));
		views.add(mli.inflate(R.layout.guide_page_2, null));
		views.add(mli.inflate(R.layout.guide_page_3, null));
		return views;
	}

	
	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}
	
	public boolean isLoginRequired() {
		return false;
	}
}
