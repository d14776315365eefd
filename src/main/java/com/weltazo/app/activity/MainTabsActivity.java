/*
 * Hosts the three-tab main screen (home, discover, account) in a CustomViewPager, with three icon
 * indicators kept in the same index order. onCreate builds the fragment list, reusing fragments
 * the FragmentManager already holds, then acts on a pending action from AppConfig. Action 1 opens
 * login after 500 ms; any other value handles the intent's pushType and alertType extras.
 * onNewIntent repeats this for later intents and also switches tab by the "index" extra. onResume
 * registers for push messages (onPause unregisters), may offer gesture setup, recomputes tab
 * badges and consumes AppServiceFacade.pendingRoute, where 7 means the account tab.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.ChangeColorIconWithTextView;
import com.renbera.ui.view.CustomViewPager;
import com.renbera.ui.view.GesturePatternUtils;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.PageContent;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.push.PushMessage;
import com.weltazo.app.receiver.MessageReceiver;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.RemindNotificationManagerService;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@ActivityLayout(value = R.layout.activity_main)
public class MainTabsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MessageReceiver.PushMessageListener {
    @ViewInject(value = R.id.id_viewpager)
    private CustomViewPager viewPager;
    /**
     * Index-aligned with indicators and with the pager pages: 0 home, 1 discover, 2 account.
     * initFragments fills it, and the adapter reads it directly.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Filled by initIndicators in the order one, two, three. selectTab, onPageScrolled and
     * setBadgeVisible index into it, so it must hold all three entries before any of them run.
     */
    private List<ChangeColorIconWithTextView> indicators = new ArrayList<ChangeColorIconWithTextView>();
    @ViewInject(value = R.id.id_indicator_one)
    private ChangeColorIconWithTextView indicatorOne;
    @ViewInject(value = R.id.id_indicator_two)
    private ChangeColorIconWithTextView indicatorTwo;
    @ViewInject(value = R.id.id_indicator_three)
    private ChangeColorIconWithTextView indicatorThree;

    /**
     * Starts at 0, so onCreate first shows tab 0. The "index" extra is then stored here without
     * reselecting; only onNewIntent also moves the pager to it.
     */
    private int selectedIndex = 0;
    /**
     * A local copy of AppConfig's pending action. onCreate and onNewIntent reset the stored value
     * to 0 right after reading, so each action is handled once.
     */
    private int pendingAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the bundled update check with the application context, once per creation of this
        // screen.
        com.umeng.update.UmengUpdateAgent.update(AppManager.getApplication());
        AppConfig.markFirstLaunchDone();

        AppManager.getInstance().finishAllExceptMain();
        initFragments();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        selectTab(selectedIndex); // initial select state.

        selectedIndex = getIntent().getIntExtra("index", 0);

        // Value 1 only opens login after 500 ms. In that case the push and alert extras of this
        // intent are not handled.
        pendingAction = AppConfig.getPendingAction();
        AppConfig.setPendingAction(0);
        if (pendingAction == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN);
                }
            }, 500);
        } else {
            handlePushIntent();
            handleAlertIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front, so onPushMessage refreshes badges only
        // then. onPause removes the same instance.
        MessageReceiver.pushListeners.add(this);

        //检测是否可以设置手势
        if (AppServiceFacade.isLoggedIn()) {
            int loginState = AppConfig.getLoginState();
            // The gesture-setup screen is offered only when the login state is 1, no route is pending
            // (pendingRoute <= 0) and nothing is cached under "gesture.key".
            if (loginState == 1 && AppServiceFacade.pendingRoute <= 0) {
                PageContent savedGesture = getPageDao().get(GesturePatternUtils.GESTURE_KEY);
                if (savedGesture == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPageWithFlag(GestureCreatePasswordActivity.class, null, false);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }, 500);
                }
            }
        }

        refreshBadges();
        // Route 7 switches to the account tab, or to login when logged out, through selectMyTab.
        // It is then set to -1 so it fires once; -1 also passes the gesture check's pendingRoute
        // <= 0 test on later resumes.
        AppServiceFacade.routeToPendingPage(this);
        if (AppServiceFacade.pendingRoute == 7) {
            selectMyTab();
            AppServiceFacade.pendingRoute = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageReceiver.pushListeners.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handlePushIntent and handleAlertIntent read this new intent's extras
        // instead of the original ones.
        setIntent(intent);

        pendingAction = AppConfig.getPendingAction();
        AppConfig.setPendingAction(0);
        if (pendingAction == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN);
                }
            }, 500);
        } else {
            handlePushIntent();
            handleAlertIntent();
        }

        // Unlike in onCreate, the extra is applied to the pager here. A missing "index" selects
        // tab 0.
        selectedIndex = intent.getIntExtra("index", 0);
        selectTab(selectedIndex);
    }

    /**
     * pushType 1 opens pushUrl after 200 ms. When logged in, it first marks official dynamics read and
     * clears the official-dynamic flag. Any exception from that step is swallowed, so the URL
     * still opens.
     */
    public void handlePushIntent() {
        int pushType = getIntent().getIntExtra("pushType", 0);
        final String pushUrl = getIntent().getStringExtra("pushUrl");
        if (pushType == 1) { // web page
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AppServiceFacade.isLoggedIn()) {
                            // 推送跳转标记官方动态已读
                            AppServiceFacade.markOfficialDynamicRead(getActivity());

                            // 推送跳转清除官方消息推送标记
                            User currentUser = UserCache.getUser();
                            currentUser.setOfficialDynamicReadedFlag(false);
                            UserCache.saveUser(currentUser);
                        }
                    } catch (Exception e) {
                    }

                    ActivityNavigator.openWebPage(getActivity(), pushUrl);
                }
            }, 200);
        }
    }

    public void handleAlertIntent() {
        int alertType = getIntent().getIntExtra("alertType", 0);

        // alertType 101 marks the plan intro as seen and opens MyDingIndexActivity at page 1.
        if (alertType == RemindNotificationManagerService.REQUEST_CODE_DAILY) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Serializable> params = new HashMap<>();

                    AppConfig.markDcbGuideShown();
                    params.put("position", 1);
                    startActivityWithExtras(MyDingIndexActivity.class, params);
                }
            }, 200);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a non-first tab returns to tab 0. On tab 0 it uses the double-press exit. This
        // method consumes only the back key; other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() == 0) {
                handleBackPress();
            } else {
                selectTab(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets every indicator icon to alpha 0, then the chosen one to 1, and jumps the pager without
     * animation. index must be 0 to 2, or indicators.get throws. onPageFirstShow is called on
     * every selection, and only when the list holds that index.
     */
    private void selectTab(int index) {
        resetIndicatorAlpha();
        indicators.get(index).setIconAlpha(1);
        viewPager.setCurrentItem(index, false);

        if (tabFragments.size() > index && tabFragments.get(index) != null) {
            tabFragments.get(index).onPageFirstShow();
        }
    }

    /**
     * Static, so it is shared by all instances and survives recreation of this activity. It stays
     * true for the 2-second window after a first back press.
     */
    private static Boolean exitPending = false;

    /**
     * The first press sets exitPending and shows a "press again to exit" toast, and a Timer thread
     * clears the flag after 2000 ms. A second press inside that window finishes all activities
     * through AppManager and calls exitApp(true).
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            ActivityNavigator.showToast(getActivity(), "再按一次退出程序");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            AppManager.getInstance().finishAll();
            AppManager.getApplication().exitApp(true);
        }
    }

    /**
     * Looks for each tab type in turn among fragments the FragmentManager already holds, for
     * example after a restore, and creates a new one only when none is found. The size checks
     * after each search mean the list always ends as HomeFragment, DiscoverFragment,
     * MyAccountFragment2 in that order.
     */
    private void initFragments() {
        // find if there are previously instantiated fragment by FragmentManager.
        tabFragments.clear();
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeFragment) {
                    tabFragments.add((BaseFragment) fragment);
                    break;
                }
            }
            if (tabFragments.size() == 0) {
                tabFragments.add(new HomeFragment());
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof DiscoverFragment) {
                    tabFragments.add((BaseFragment) fragment);
                    break;
                }
            }
            if (tabFragments.size() == 1) {
                tabFragments.add(new DiscoverFragment());
            }

            for (Fragment fragment : fragments) {
                if (fragment instanceof MyAccountFragment2) {
                    tabFragments.add((BaseFragment) fragment);
                    break;
                }
            }
            if (tabFragments.size() == 2) {
                tabFragments.add(new MyAccountFragment2());
            }
        } else {
            // not instantiated fragment, use new.
            tabFragments.add(new HomeFragment());
            tabFragments.add(new DiscoverFragment());
            tabFragments.add(new MyAccountFragment2());
        }
        // The count is always 3 here. getItem is asked only for positions the FragmentManager has
        // not already attached under the adapter's tag.
        pagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }
        };

        initIndicators();
    }

    /**
     * Builds the indicator list in pager order, routes clicks to onClick and makes tab 0's icon
     * fully opaque to match the first page.
     */
    private void initIndicators() {
        indicators.add(indicatorOne);
        indicators.add(indicatorTwo);
        indicators.add(indicatorThree);

        indicatorOne.setOnClickListener(this);
        indicatorTwo.setOnClickListener(this);
        indicatorThree.setOnClickListener(this);

        indicatorOne.setIconAlpha(1.0f);
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * While swiping, positionOffset is the fraction of the way toward page position+1, and the two
     * icons cross-fade. For example, at 0.25 between tabs 0 and 1, icon 0 gets alpha 0.75 and icon
     * 1 gets 0.25. A zero offset is skipped, so position+1 is never read on the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset > 0) {
            ChangeColorIconWithTextView left = indicators.get(position);
            ChangeColorIconWithTextView right = indicators.get(position + 1);

            left.setIconAlpha(1 - positionOffset);
            right.setIconAlpha(positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Tabs 0 and 1 record an analytics event and select directly. Tab 2 goes through selectMyTab,
     * which records its own event and may send the user to login.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_indicator_one:
                AnalyticsHelper.trackEventWithContext(getActivity(), "TAB_home");
                selectTab(0);
                break;
            case R.id.id_indicator_two:
                AnalyticsHelper.trackEventWithContext(getActivity(), "TAB_disc");
                selectTab(1);
                break;
            case R.id.id_indicator_three:
                selectMyTab();
                break;
        }
    }

    /**
     * Logged-out users are sent to login, and the current tab stays selected. Both onClick and
     * route 7 in onResume use this.
     */
    private void selectMyTab() {
        AnalyticsHelper.trackEventWithContext(getActivity(), "TAB_my");
        if (!AppServiceFacade.isLoggedIn()) {
            AppServiceFacade.navigateToPage(this, IntentKeys.LOGIN);
        } else {
            selectTab(2);
        }
    }

    private void resetIndicatorAlpha() {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setIconAlpha(0);
        }
    }

    /**
     * Each badge is only on or off. Tab 0 is on when cached tabMsg_0 has a non-null value, tab 1
     * when the cached user's official-dynamic flag is true, and tab 2 when either of two
     * shared-preference flags is true. A null user turns tab 1 off.
     */
    public void refreshBadges() {
        PageContent msgTab0 = getPageDao().getObject(PageContent.tabMsg_0, PageContent.class);
        PageContent msgTab1 = getPageDao().getObject(PageContent.tabMsg_1, PageContent.class);
        PageContent msgTab2 = getPageDao().getObject(PageContent.tabMsg_2, PageContent.class);
        PageContent myFriendNum = getPageDao().getObject(PageContent.newFriendNum, PageContent.class);
        PageContent newRegister = getPageDao().getObject(PageContent.newRegister, PageContent.class);

        if (msgTab0 != null && msgTab0.getValue() != null) {
            setBadgeVisible(0, "show");
        } else {
            setBadgeVisible(0, null);
        }
        //官方消息，微动态
        User user = UserCache.getUser();
        if (user != null && user.isOfficialDynamicReadedFlag()) {
            setBadgeVisible(1, "1");
        } else {
            setBadgeVisible(1, null);
        }


        final String KEY_REINVEST = "MYDING_REINVEST_RED_POINT";
        boolean isReinvestRed = SharedPrefsHelper.getBoolean(getActivity(), KEY_REINVEST, false);
        boolean reinvestLeftRed = SharedPrefsHelper.getBoolean(getActivity(), "TAB3_LEFT_RED_POINT", false);

        if (isReinvestRed || reinvestLeftRed) {
            setBadgeVisible(2, "1");
        } else {
            setBadgeVisible(2, null);
        }
    }

    /**
     * Any non-null text shows a count of 1 and null shows 0; the string's content is not used.
     * invalidate makes the indicator redraw with the new count.
     */
    private void setBadgeVisible(int position, String text) {
        ChangeColorIconWithTextView indicator = indicators.get(position);

        if (text != null) {
            indicator.setMsgCount(1);
        } else {
            indicator.setMsgCount(0);
        }
        indicator.invalidate();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return this.getActivity();
    }

    /**
     * Only push types 1, 2 and 3 recompute badges; null messages and other types are ignored.
     */
    @Override
    public void onPushMessage(PushMessage pushMessage) {
        if (pushMessage != null && (pushMessage.getType() == 1 || pushMessage.getType() == 2 || pushMessage.getType() == 3)) {
            refreshBadges();
        }
    }
}
