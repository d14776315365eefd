/*
 * Shows the signed-in user's account tab: total assets, available cash and today's net profit,
 * with entries that log an analytics event and open related screens. User data comes from
 * UserCache and is reloaded through AppServiceFacade.loadCurrentUser when the cache is empty or
 * this class's refresh flag is set; each successful load replaces the user field and redraws the
 * three amounts. Scrolling the ObservableScrollView feeds scrollY into updateTitleAlpha, which
 * fades in the bar background over the first 90dp. The fragment joins
 * MessageReceiver.pushListeners on creation and leaves in onDestroyView, so push types 1 to 3
 * refresh the red dots only while the view exists.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.MoneyFormat;
import com.renbera.util.SharedPrefsHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.activity.message.MessageCenterFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.push.PushMessage;
import com.weltazo.app.receiver.MessageReceiver;
import com.weltazo.app.receiver.MessageReceiver.PushMessageListener;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ChargeService;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;
import com.weltazo.app.ui.ObservableScrollView;
import com.weltazo.app.ui.dialog.PopupDialog;

@ActivityLayout(R.layout.f_tab3)
public class MyAccountFragment2 extends BaseFragment implements PushMessageListener {

	/**
	 * Last user read from UserCache or the server; updateAccountInfo does nothing while it is
	 * null.
	 */
	User user;
	@ViewInject(R.id.account_total_amount)
	private TextView accountTotalAmount;
	@ViewInject(R.id.avaliable_amount)
	private TextView availableAmount;
	@ViewInject(R.id.total_income_amount)
	private TextView totalIncomeAmount;
	@ViewInject(R.id.ll_recharge)
	private RelativeLayout rechargeLayout;
	@ViewInject(R.id.ll_cash)
	private RelativeLayout cashLayout;
	@ViewInject(R.id.ll_my_asset)
	private RelativeLayout myAssetLayout;
	@ViewInject(R.id.llMyBonus)
	private RelativeLayout myBonusLayout;

	/**
	 * Latest vertical scroll offset reported by the scroll view, in pixels, kept so onResume can
	 * reapply the bar fade.
	 */
	int scrollY;
	/**
	 * Pixel value of 90dp, set in initViews; the scroll distance over which the bar becomes
	 * opaque.
	 */
	int scrollThreshold;
	@ViewInject(R.id.header)
	private RelativeLayout header;
	@ViewInject(R.id.bar_right_menu_icon)
	ImageView rightMenuIcon;
	@ViewInject(R.id.theme_title)
	TextView titleText5;
	@ViewInject(R.id.bar_left_menu_icon)
	ImageView leftMenuIcon;
	@ViewInject(R.id.action_bar_hover)
	private View actionBarHover;
	@ViewInject(R.id.dot3)
	private View reinvestDot;
	@ViewInject(R.id.me_bg)
	private ImageView meBackground;
	@ViewInject(R.id.dotleft)
	private View leftDot;
	@ViewInject(R.id.safe)
	private View safeView;
	@ViewInject(R.id.xlistview_header_progressbar)
	private ProgressBar progressBar;
	/**
	 * Created at most once per fragment instance, because onPageFirstShow checks it for null
	 * before building the guide dialog.
	 */
	PopupDialog popupDialog = null;
	private String infoText = "";

	@Override
	public String getPageTag() {
		return "Tab3Fragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	Handler handler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("我的");
		initTopBar();
		initViews();
		// Glide loads the background drawable by resource id, center-cropped, with a cross-fade.
		com.bumptech.glide.Glide.with(getActivity())
				.load(Integer.valueOf(R.drawable.me_bg)).centerCrop().crossFade()
				.into(meBackground);
		// Paired with the removal in onDestroyView, so onPushMessage only touches views while they
		// are injected.
		MessageReceiver.pushListeners.add(this);
	}

	@Override
	public void onDestroyView() {
		MessageReceiver.pushListeners.remove(this);
		super.onDestroyView();
	}

    @Override
    public void onResume(){
        super.onResume();
        setBarTitle("我的");
        // Reapplies the fade for the saved scrollY so the bar matches the scroll position when the
        // page returns.
        updateTitleAlpha();
		if(AppServiceFacade.isLoggedIn()){
			user=UserCache.getUser();
			// A cached user is reused unless the refresh flag for this class is set; a missing
			// user or a set flag both trigger a load with the loading animation.
			if(user==null||RefreshFlagStore.getRefreshFlag(MyAccountFragment2.class, false)){
				loadUser(true);
			}
		}

		refreshRedPoints();
    }
	
	/**
	 * Both dots follow booleans in shared preferences, with a missing key read as false; the
	 * reinvestDot null check skips the update before views are injected.
	 */
	private void refreshRedPoints(){
		if(reinvestDot!=null){
			if (SharedPrefsHelper.getBoolean(getActivity(), "TAB3_LEFT_RED_POINT", false)){
				leftDot.setVisibility(View.VISIBLE);
			}else{
				leftDot.setVisibility(View.GONE);
			}
			if(SharedPrefsHelper.getBoolean(getActivity(),
					"MYDING_REINVEST_RED_POINT", false)){
				reinvestDot.setVisibility(View.VISIBLE);
			}else{
				reinvestDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 页面第一次显示时
	 */
	@Override
	public void onPageFirstShow(){
		// With a cached user the amounts appear at once and a silent reload follows; without one
		// the scroll view stays hidden until loadUser(true) succeeds and updateAccountInfo shows
		// it again.
		if(AppServiceFacade.isLoggedIn()&&scrollView!=null){
			user=UserCache.getUser();
			if(user != null){
				updateAccountInfo();
				loadUser(false);
				if(AppConfig.shouldShowDingMyGuide() && popupDialog==null){
					popupDialog = new PopupDialog(getActivity());
					popupDialog.bind(networkSession).show();
				}
			}else{
				scrollView.setVisibility(View.GONE);
				loadUser(true);
			}		   		
		}
	}

	/**
	 * Cash and total assets go through MoneyFormat, while today's net profit is shown as its plain
	 * string form.
	 */
	private void updateAccountInfo() {
		if (user != null && scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
			accountTotalAmount.setText(MoneyFormat.format(user.getAccount()
					.getAssets().getTotal()));
			availableAmount.setText(MoneyFormat.format(user.getAccount().getCash()));
			totalIncomeAmount.setText(user.getAccount().getNetProfit()
					.getToday() + "");
		}
	}

	@ViewInject(R.id.scrollView)
	private ObservableScrollView scrollView;

	private void initViews() {
		// For example, at a screen density of 3 this gives 270 pixels.
		scrollThreshold = ActivityNavigator.dip2px(getActivity(), 90f);
		scrollView.setScrollListener(new ObservableScrollView.ScrollListener() {
			@Override
			public void onScroll(int x, int y) {
				scrollY = y;
				updateTitleAlpha();
			}
		});

		scrollView.setParallaxView(header);
	}

	/**
	 * Inside the range, alpha is scrollY / threshold and the title turns dark past half: with
	 * threshold 270, scrollY 135 gives alpha 0.5 and exactly 50, so the title stays white, while
	 * 136 turns it dark. Any other value, including a negative overscroll offset, makes the bar
	 * opaque and the title dark.
	 */
	private void updateTitleAlpha() {
		if (scrollY >= 0 && scrollY <= scrollThreshold) {
			actionBarHover.setAlpha((float) scrollY / scrollThreshold);
			if ((scrollY * 100.0f) / ((float) scrollThreshold) > 50.0f) {
				titleText5.setTextColor(0xFF313131);
			} else {
				titleText5.setTextColor(0xFFFFFFFF);
			}
		} else {
			actionBarHover.setAlpha(1f);
			titleText5.setTextColor(0xFF313131);
		}
	}

	private void initTopBar() {
		// The right icon's click handler barRightMenuClicked opens the message center.
		leftMenuIcon.setImageResource(R.drawable.icon_message);
		leftMenuIcon.setVisibility(View.VISIBLE);
		rightMenuIcon.setVisibility(View.VISIBLE);
		rightMenuIcon.setImageResource(R.drawable.icon_account2);
	}

	@ViewClick(R.id.ll_btn_to_more)
	public void onMoreClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_icon_account");
		startActivity2(AccountSafeFragment.class);
	}

	@ViewClick(R.id.ll_asset)
	public void onAssetClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_assets");
		startActivity2(AssetStatisticsFragment.class);
	}

	@ViewClick(R.id.ll_ava_amount)
	public void onAvaAmountOnclick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_balance");
		startActivity2(TransactionListFragment.class);
	}

	@ViewClick(R.id.ll_total_income)
	public void onTotalIncomeClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_income");
		startActivity2(IncomeRecordFragment.class);
	}

	@ViewClick(R.id.bar_right_menu_icon)
	public void barRightMenuClicked(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(),
				"Message_btn_image");
		startActivity2(MessageCenterFragment.class);
	}

	@ViewClick(R.id.ll_recharge)
	public void onRechargeClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_recharge");
		// The host activity is cast to BaseActivity, so this fragment has to live in one; null is
		// passed as the second argument.
		RechargeHelper.prepareRecharge((BaseActivity) getActivity(), null);
	}

	@ViewClick(R.id.ll_cash)
	public void onCashClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_withdraw");
		// The error's message is passed to showMessageDialog, and this callback returns true for it.
		ChargeService.prepareWithdraw(this, new ResponseCallback<ChargePreparation>() {

			@Override
			public boolean handleError(ApiError error) {
				showMessageDialog(error.getMessage());
				return true;
			}

			@Override
			public void onSuccess(ChargePreparation response) {

			}
		});

	}

	@ViewClick(R.id.ll_my_asset)
	public void onMyAssetClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_myinv");
		startActivity2(MyAccountFragment.class);
	}

	@ViewClick(R.id.ll_cash_coupon)
	public void onCashCouponClick(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "MY_btn_mywelfare");
		startActivity2(MyBonusFragment.class);
	}

	@ViewClick(R.id.ll_btn_to_help)
	private void help(View v) {
		HelpNavigator.showHelp(MyAccountFragment2.this, true, HelpActivity.HELP_TOTAL_ASSETS);
	}
	
	/**
	 * With showAnimation false the progress bar is hidden first, so a background reload shows no
	 * spinner; either outcome hides it again. On success the new user replaces the field, the
	 * amounts are redrawn and the tab badges refresh when the host is MainTabsActivity. Unlike the
	 * withdraw callback, handleError here returns false.
	 */
	private void loadUser(boolean showAnimation) {
		if(!showAnimation){
			progressBar.setVisibility(View.GONE);
		}
		AppServiceFacade.loadCurrentUser(showAnimation, this,
				new ResponseCallback<User>() {
					@Override
					public void onSuccess(User response) {						
						progressBar.setVisibility(View.GONE);
						user = response;
						updateAccountInfo();
						if (getActivity() instanceof MainTabsActivity) {
							((MainTabsActivity) getActivity()).refreshBadges();
						}
					}

					@Override
					public boolean handleError(ApiError error) {
						progressBar.setVisibility(View.GONE);
						return false;
					}
				});
	}

	@Override
	public void onPushMessage(PushMessage pm) {
		// Only types 1, 2 and 3 re-read the red-dot flags; every other type is ignored.
		if (pm.getType() == 1
				|| pm.getType() == 2
				|| pm.getType() == 3) {
			refreshRedPoints();
		}
	}

	@ViewClick(R.id.safe)
	public void safeOnClick(View v) {
		// Records in shared preferences that the safety entry was tapped before opening its page
		// through HelpLinks.
		SharedPrefsHelper.putBoolean(getActivity(), "tab_safe_click", true);
		HelpLinks.openUrl(getActivity(), "https://m.app.example/global/activity.do?x=safe");
	}

}
