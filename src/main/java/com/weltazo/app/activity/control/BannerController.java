/*
 * Builds a looping banner carousel on an AutoScrollViewPager from the launcher bundle JSON that
 * AppConfig holds, with a row of dots marking the banner in view. The constructor sizes the host
 * frame. setupBanners parses the bundle and makes one image view per pager slot, adding a copy of
 * the last banner before the first and a copy of the first after the last, then wires clicks to
 * analytics and web pages. A page change listener tracks currentPosition and pageChanged and
 * redraws the dots. When scrolling stops on a copy slot, it jumps without animation to the real
 * slot that shows the same banner.
 */
package com.weltazo.app.activity.control;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbera.ui.autoscroller.AutoScrollViewPager;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.JsonUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.adapter.BannerPagerAdapter;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.service.AnalyticsHelper;

public class BannerController {

	private BaseActivity activity;
	private LauncherBundle launcherBundle;
	private ImageView[] bannerViews;
	private int currentPosition;
	private boolean pageChanged;
	/**
	 * Number of real banners; stays 0 until setupBanners finds a non-empty list, and the pager
	 * then holds count + 2 slots.
	 */
	private int count;

	public int getCount() {
		return count;
	}

	private boolean paused = false;
	private int designWidth = 1080;
	private int designHeight = 657; // 等比例缩放

	public BannerController(BaseActivity activity, FrameLayout imgHome) {
		this.activity = activity;

		// 设定图片位置及大小
		final int screenWidth = ActivityNavigator.getScreenWidth();

		ViewGroup.LayoutParams imgLayoutParams = imgHome.getLayoutParams();
		// Keeps the 1080:657 proportion at screen width; e.g. a 720 px wide screen gives 720 * 657
		// / 1080 = 438 px of height.
		imgLayoutParams.height = screenWidth * designHeight / designWidth;
		imgHome.setLayoutParams(imgLayoutParams);// 设置高度
	}

	/**
	 * 为指示器添加点
	 */

	private void updateIndicators(LinearLayout indicationView, int currentIndex) {
		// Rebuilds every dot on each call, so the row has exactly count dots with only
		// currentIndex in the selected shape; an index outside 0..count-1 leaves all dots
		// unselected.
		indicationView.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// 设定指示器大小及间距
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ActivityNavigator.dip2px(activity, 6f), ActivityNavigator.dip2px(
							activity, 6f));
			params.setMargins(ActivityNavigator.dip2px(activity, 4f),
					ActivityNavigator.dip2px(activity, 0f),
					ActivityNavigator.dip2px(activity, 4f),
					ActivityNavigator.dip2px(activity, 0f));
			imageView.setLayoutParams(params);

			if (i == currentIndex)
				imageView.setImageResource(R.drawable.setting_circle_dot2_shape);
			else {
				imageView.setImageResource(R.drawable.setting_circle_dot1_shape);
			}
			indicationView.addView(imageView);
		}
	}

	public void setupBanners(final LinearLayout indication,final AutoScrollViewPager pager){
		final int screenWidth = ActivityNavigator.getScreenWidth();
		// Nothing is built when no bundle JSON is stored or its banner list is null or empty, so
		// count stays 0 and the pager is left untouched.
		if (AppConfig.getLauncherBundleJson() != null) {
			launcherBundle = JsonUtils.fromJson(AppConfig.getLauncherBundleJson(),
					LauncherBundle.class);

			// 判断数据存在！
			if (launcherBundle.getAppBannerList() != null
					&& launcherBundle.getAppBannerList().size() != 0) {
				count = launcherBundle.getAppBannerList().size();
				// 将图片装载到数组中
				bannerViews = new ImageView[count + 2];
				ImageView imageView;
				for (int i = 0; i < count + 2; i++) {
					imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// 设定图片位置及大小
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(params);

					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					lp.height = designHeight * screenWidth / designWidth;// 设置图片高度
					// Maps a slot to a banner; with count 3 the slots 0..4 show banners 2, 0, 1,
					// 2, 0.
					final int index;
					// 首尾各多一张页面，用于循环滚动
					if (i == 0) {
						index = count - 1;
					} else if (i == count + 1) {
						index = 0;
					} else {
						index = i - 1;
					}
					ImageLoader.loadImage(activity,
							launcherBundle.getAppBannerList().get(index)
									.getImgAndroidV2(), imageView);
					bannerViews[i] = imageView;

					bannerViews[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Event names are 1-based, so banner 0 is reported as HOME_banner_1; a
							// click on a banner with an empty link only records the event.
							AnalyticsHelper.trackEventWithContext(activity,
									"HOME_banner_" + (index + 1));
							if (!TextUtils.isEmpty(launcherBundle
									.getAppBannerList().get(index).getLink())) {
								if (index==0
										&& !AppConfig.ApiUrls.isRelease
										&& !TextUtils.isEmpty(AppConfig.getLocalBanner())) {
								}
								ActivityNavigator.openWebPage(
										activity,
										launcherBundle.getAppBannerList()
												.get(index).getLink());
							}
						}
					});
					
				}

				BannerPagerAdapter adapter = new BannerPagerAdapter(bannerViews);
				pager.setAdapter(adapter);

				// With one banner the dots and auto scroll are off; with several, a nonzero saved
				// HomeFragment.lastPageIndex is used directly as the slot number.
				if(count > 1){
					if (HomeFragment.lastPageIndex != 0) {
						pager.setCurrentItem(HomeFragment.lastPageIndex);
					} else {
						pager.setCurrentItem(1);
					}
					pager.startAutoScroll();
					indication.setVisibility(View.VISIBLE);
				}else{
					pager.stopAutoScroll();
					indication.setVisibility(View.GONE);
				}
				
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// 页面改变过
						pageChanged = true;
						currentPosition = position;

						// Same slot-to-banner mapping used when the views were built, so slot 0
						// lights the last dot and slot count + 1 the first.
						int currentIndex = currentPosition == 0 ? count - 1
								: (currentPosition == count + 1 ? 0
										: currentPosition - 1);
						updateIndicators(indication, currentIndex);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					// viewpager状态有以下3种
					@Override
					public void onPageScrollStateChanged(int state) {
						switch (state) {
						case ViewPager.SCROLL_STATE_DRAGGING:
							break;
						case ViewPager.SCROLL_STATE_SETTLING:
							break;
						case ViewPager.SCROLL_STATE_IDLE:
							// Only a selection made since the last idle state triggers a jump, so
							// a repeated idle or idling on a real slot does nothing.
							if (pageChanged) {
								if (currentPosition == 0) {
									// Posting runs the jump after this callback returns; passing
									// false swaps to slot count, which shows the same last banner,
									// without a visible scroll (count 3: slot 0 goes to slot 3).
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											pager.setCurrentItem(count, false);
										}
									});
								} else if (currentPosition == count + 1) {
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											pager.setCurrentItem(1, false);
										}
									});
								}
								pageChanged = false;
							}
							break;
						}
					}
				});
				// Starts on the restored slot, or else the first real banner, and draws the matching dot.
				int startItem = count > 1 ? pager.getCurrentItem() : 1;
				pager.setCurrentItem(startItem);
				updateIndicators(indication, startItem == 0 ? count - 1
						: (startItem == count + 1 ? 0 : startItem - 1));
			}
		}
	}
}
