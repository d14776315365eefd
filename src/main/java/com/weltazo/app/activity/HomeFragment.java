/*
 * Builds the home tab: a list of product entries whose header holds a banner, an announcement and
 * two activity tiles, and whose footer shows investor totals. setupPage runs first because it
 * creates the adapter, inflates the header and footer that supply most view fields, and builds the
 * banner controller; cached home page and launcher bundle data are then bound, so the page fills
 * before any request returns. Fetched results rebind through bindHomePage and bindLauncherBundle,
 * a refresh flag set in onStop makes the next onResume reload the home page, and a coupon amount
 * left in a static field is shown once on resume.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.JsonUtils;
import com.renbera.util.MoneyFormat;
import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.autoscroller.AutoScrollViewPager;
import com.renbera.ui.view.PromotionDialog;
import com.weltazo.app.R;
import com.weltazo.app.adapter.HomeMenuAdapter;
import com.weltazo.app.activity.control.AdPopupHelper;
import com.weltazo.app.activity.control.BannerController;
import com.weltazo.app.activity.control.ChannelInfo;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.newcomer.NewComerBuySuccessFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.HomePage;
import com.weltazo.app.bean.cms.AppRefreshAd;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.bean.novice.FinancePlanTypeDto;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.f_tab12)
public class HomeFragment extends BaseFragment {

    private BannerController bannerController;

    private View inviteLayout;

    private View haoYangMaoLayout;
    private ImageView haoYangMaoImg;
    private TextView haoYangMaoTxt;
    private TextView haoYangMaoSubTxt;

    private View inviteFriendLayout;
    private ImageView inviteFriendImg;
    private TextView inviteFriendTxt;
    private TextView inviteFriendSubTxt;

    private View haverlTipLayout;
    private View tipLayout;
    private TextView tipTxt;

    private LauncherBundle launcherBundle;
    private View headerView;
    private View footerView;

    public static final int TYPE_FIXED = 1;
    public static final int TYPE_MONTHLY = 2;
    public static final int TYPE_DEMAND = 3;
    public static final int TYPE_EXTRA = 4;

    @ViewInject(value = R.id.bar_right_menu)
    TextView barRightMenu;

    @ViewInject(value = R.id.backLabel)
    TextView backLabel;


    /**
     * Set in bindFinancePlans from the novice plan record status: it is reset to 1 on each bind,
     * then becomes 4 for status 100, 2 for 200, and 3 for 300 or 350.
     */
    public int investState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideBackLabel();
        updateLoginMenu();
        setupPage();
        // Binding cached data here needs setupPage to have created the adapter and footer views
        // first; a null cached page changes nothing.
        bindHomePage(UserCache.getHomePage());
        loadLauncherBundle();
        AdPopupHelper.showAdPopup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideBackLabel();
        updateLoginMenu();

        // Reloads when no launcher bundle has arrived yet or when the flag is set; onStop sets the
        // flag and a successful load clears it, so returning after the page was fully hidden
        // triggers a reload.
        if (launcherBundle == null || RefreshFlagStore.getRefreshFlag(HomeFragment.class, false)) {
            AppServiceFacade.loadHomePage(this, new ResponseCallback<HomePage>() {

                @Override
                public void onSuccess(HomePage result) {
                    // The flag is cleared only on success, so a failed load is tried again on the
                    // next resume.
                    RefreshFlagStore.setRefreshFlag(HomeFragment.class, false);
                    bindHomePage(result);
                }

                @Override
                public boolean handleError(ApiError error) {
                    return false;
                }
            });
        }
        // bannerPager is assigned when the header is inflated in createHeaderView; the inner check
        // avoids restarting scrolling that is already running.
        if (null != bannerPager) {
            if (!bannerPager.isAutoScrolling()) {
                bannerPager.startAutoScroll();
            }
        }

        // Runs on every resume, so a coupon amount set by NewComerBuySuccessFragment while this
        // page was hidden is shown when the user returns.
        showPendingReward();
    }

    @Override
    public void onPause() {
        super.onPause();
        // recode index
        lastPageIndex = bannerPager.getCurrentItem();
        if (bannerPager.isAutoScrolling()) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the page stale whenever it leaves the screen entirely, which makes the next
        // onResume reload the home page.
        RefreshFlagStore.setRefreshFlag(HomeFragment.class, true);
    }

    @Override
    public void onPageFirstShow() {
        // Loads only when a launcher bundle exists, and binds the result only if the plan list is
        // still empty, so data bound earlier is not replaced.
        if (launcherBundle != null) {
            AppServiceFacade.loadHomePage(this, new ResponseCallback<HomePage>() {

                @Override
                public void onSuccess(HomePage result) {
                    if (planItems == null || planItems.isEmpty()) {
                        bindHomePage(result);
                    }
                }

                @Override
                public boolean handleError(ApiError error) {
                    return false;
                }
            });
        }
    }

    private void hideBackLabel() {
        if (!AppServiceFacade.isLoggedIn() && !AppConfig.ApiUrls.isRelease) {
        }
        backLabel.setVisibility(View.GONE);
    }

    private void updateLoginMenu() {
        // The login/register entry is shown only to logged-out users and hidden once a session
        // exists.
        if (!AppServiceFacade.isLoggedIn()) {
            barRightMenu.setVisibility(View.VISIBLE);
            barRightMenu.setText("登录/注册");
        } else {
            barRightMenu.setVisibility(View.GONE);
        }
    }

    @ViewClick(value = R.id.bar_right_menu)
    public void onLoginClick(View v) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "HOME_signup");
        AppServiceFacade.navigateToDefaultPage(getFragment());
    }

    @ViewClick(value = R.id.llfind)
    public void onLeftClick(View v) {
        startPageWithFlag(ConfigFragment.class, null, false);
    }

    @Override
    public void setupPage() {
        // The adapter, header and footer are built once and reused on later calls; the header and
        // footer are each wrapped in their own LinearLayout container before being added to the
        // list.
        if (planAdapter == null) {
            planAdapter = new HomeMenuAdapter(this, planItems);
            headerContainer = new LinearLayout(getActivity());
            headerContainer.addView(createHeaderView());
            footerContainer = new LinearLayout(getActivity());
            footerContainer.addView(createFooterView());

        }
        // Header and footer views are added before setAdapter, the order ListView expects for
        // headers and footers.
        listData.addHeaderView(headerContainer);
        listData.addFooterView(footerContainer);

        planAdapter.setItems(planItems);
        listData.setAdapter(planAdapter);

        // The banner controller needs imgContain from the header, so it is created after
        // createHeaderView; bindLauncherBundle then draws from the launcher bundle JSON cached in
        // AppConfig until a fetched bundle arrives.
        bannerController = new BannerController((BaseActivity) getActivity(), imgContain);
        bindLauncherBundle(JsonUtils.fromJson(AppConfig.getLauncherBundleJson(), LauncherBundle.class));

    }

    public View createHeaderView() {
        // Inflates once and keeps the view; every header field used by the bind methods (banner
        // pager, dots, tiles, announcement) is looked up here, so they are null until this runs.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.f_tab1_header, null);
            bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
            imgContain = (FrameLayout) headerView.findViewById(R.id.img_contain);
            dotContainer = (LinearLayout) headerView.findViewById(R.id.dot_contain);

            inviteLayout = headerView.findViewById(R.id.LLInviteFriend);

            haoYangMaoLayout = headerView.findViewById(R.id.haoYangMao);
            haoYangMaoImg = (ImageView) headerView.findViewById(R.id.haoYangMaoImg);
            haoYangMaoTxt = (TextView) headerView.findViewById(R.id.haoYangMaoTxt);
            haoYangMaoSubTxt = (TextView) headerView.findViewById(R.id.haoYangMaoTxtSub);

            inviteFriendLayout = headerView.findViewById(R.id.inviteFriend);
            inviteFriendImg = (ImageView) headerView.findViewById(R.id.inviteFriendImg);
            inviteFriendTxt = (TextView) headerView.findViewById(R.id.inviteFriendTxt);
            inviteFriendSubTxt = (TextView) headerView.findViewById(R.id.inviteFriendTxtSub);

            haverlTipLayout = headerView.findViewById(R.id.HaverlTip);

            tipLayout = headerView.findViewById(R.id.rlTip);
            tipTxt = (TextView) headerView.findViewById(R.id.tipTxt);

        }
        return headerView;

    }

    public View createFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.f_tab1_footer, null);
            totalInvestorTxt = (TextView) footerView.findViewById(R.id.totalInvestor);
            totalInvestAmountTxt = (TextView) footerView.findViewById(R.id.totalInvestAmount);
            // The font is loaded from the app's assets only once, because the footer is inflated
            // only once.
            Typeface mTypeFace = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/DINCondensedC.otf");
            totalInvestAmountTxt.setTypeface(mTypeFace);
            bottomView = footerView.findViewById(R.id.bottom);

        }
        return footerView;

    }

    /**
     * 绑定数据
     */
    void bindHomePage(HomePage homePage) {
        if (null != homePage) {
            // The list is rebuilt from scratch on each bind: the novice plan entry (if any) first,
            // then the fixed-term channel, then either the monthly or the demand channel. For
            // example, a page with a finance plan type and debugEnabled false yields codes 0, 1,
            // 2.
            planItems.clear();
            bindFinancePlans(homePage);

            // 固定存期
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setDescription("定存宝");
            if (TextUtils.isEmpty(homePage.getDingDesc())) {
                channelInfo.setName("");
            } else {
                channelInfo.setName(homePage.getDingDesc());
            }
            channelInfo.setCode(TYPE_FIXED);
            // setType takes the page's ding status value, not one of the TYPE_ codes.
            channelInfo.setType(homePage.getDingStatus());

            planItems.add(channelInfo);

            // 每月生息
            if (!AppConfig.debugEnabled) {
                ChannelInfo monthInfo = new ChannelInfo();
                monthInfo.setDescription("月息通");

                if (TextUtils.isEmpty(homePage.getMonthDesc())) {
                    monthInfo.setName("月月都有现金流");
                } else {
                    monthInfo.setName(homePage.getMonthDesc());
                }
                monthInfo.setCode(TYPE_MONTHLY);
                monthInfo.setType(homePage.getMonthStatus());
                planItems.add(monthInfo);
            } else // 活期存
            {
                ChannelInfo demandInfo = new ChannelInfo();
                demandInfo.setDescription("活期宝");
                demandInfo.setName("随用随取");
                demandInfo.setCode(TYPE_DEMAND);

                planItems.add(demandInfo);
            }

            // The adapter already holds planItems from setupPage, so notifying it is enough after
            // the in-place rebuild.
            planAdapter.notifyDataSetChanged();

            // Totals are shown only for a page not marked as default; for a default page the
            // footer keeps whatever it showed before, and bottomView is never hidden here.
            if (!homePage.isDefalutValue()) {
                totalInvestorTxt.setText("" + homePage.getInvestorNum());
                totalInvestAmountTxt.setText(MoneyFormat.format(homePage
                        .getInvestAmount()));
                bottomView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void bindFinancePlans(HomePage homePage) {
        // Reset first, so a page without a novice record, or with an unmatched status, leaves
        // investState at 1.
        investState = 1;
        if (null != homePage) {
            FinancePlanTypeDto financePlanTypeDto = homePage
                    .getFinancePlanTypeDto();
            NovicePlanInvestRecordDto novicePlanInvestRecordDto = homePage
                    .getNovicePlanInvestRecordDto();
            if (financePlanTypeDto != null) {
                hasFinancePlan = true;
                ChannelInfo financePlanInfo = new ChannelInfo();
                // A null type name falls back to a fixed label, while the description falls back
                // when it is null or empty (TextUtils.isEmpty).
                if (financePlanTypeDto.getTypeName() != null) {
                    financePlanInfo.setDescription(financePlanTypeDto
                            .getTypeName());
                } else {
                    financePlanInfo.setDescription("新手专享");
                }
                if (TextUtils.isEmpty(financePlanTypeDto.getDescription())) {
                    financePlanInfo.setName("30%年话收益，100元起投");
                } else {
                    financePlanInfo.setName(financePlanTypeDto.getDescription());
                }
                // Code 0 marks the novice entry, distinct from the TYPE_ constants 1 to 4.
                financePlanInfo.setCode(0);
                planItems.add(financePlanInfo);
                if (novicePlanInvestRecordDto != null) {
                    // novicePlanId is overwritten only when a record exists, so otherwise it keeps
                    // its previous value.
                    novicePlanId = novicePlanInvestRecordDto.getId();

                    // map the novice plan record status to the investment state
                    switch (novicePlanInvestRecordDto.getStatus()) {
                        case 100:
                            investState = 4;
                            break;
                        case 200:
                            investState = 2;
                            break;
                        case 300:
                        case 350:
                            investState = 3;
                            break;
                        default:
                            break;
                    }
                }

            } else {
                hasFinancePlan = false;
            }

        } else {
            hasFinancePlan = false;
        }
    }

    private List<ChannelInfo> planItems = new ArrayList<ChannelInfo>();

    @ViewInject(value = R.id.list_data)
    private ListView listData;

    private HomeMenuAdapter planAdapter;

    private LinearLayout footerContainer;
    private View bottomView;
    private TextView totalInvestorTxt;
    private TextView totalInvestAmountTxt;
    private LinearLayout headerContainer;

    private AutoScrollViewPager bannerPager;

    private FrameLayout imgContain;

    private LinearLayout dotContainer;

    @ViewInject(value = R.id.refreshad)
    private ImageView refreshAdImage;

    /**
     * Static, so the value outlives this fragment instance; it is written in onPause.
     */
    public static int lastPageIndex = 0;
    public String novicePlanId = "";
    public boolean hasFinancePlan = false;

    public void loadLauncherBundle() {
        CmsService.loadLauncherBundle(this, new ResponseCallback<LauncherBundle>() {

            @Override
            public void onSuccess(LauncherBundle result) {
                // The bundle is stored before binding, so onResume and onPageFirstShow see it as
                // loaded; the same result then feeds the banner, the welcome cover cache and the
                // refresh ad image.
                launcherBundle = result;
                bindLauncherBundle(result);
                cacheWelcomeCover(launcherBundle);
                loadRefreshAd(result);
            }

            @Override
            public boolean handleError(ApiError error) {
                return true;
            }
        });
    }

    /**
     * 绑定顶部广告图/公告/活动
     */
    private void bindLauncherBundle(final LauncherBundle bundle) {
        // Called for both cached and fetched bundles, so the banners are set up again on each
        // bind, and before any null check: the controller runs even when the bundle is null.
        bannerController.setupBanners(dotContainer, bannerPager);
        bindDayActivities(bundle);
        // announcement
        if (bundle != null && bundle.getHomeAnnouncement() != null) {
            tipLayout.setVisibility(View.VISIBLE);
            haverlTipLayout.setVisibility(View.GONE);
            tipTxt.setText(bundle.getHomeAnnouncement().getName());
            tipLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HelpLinks.openUrl(getActivity(), bundle.getHomeAnnouncement()
                            .getLink());
                }
            });
        } else {
            haverlTipLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }


    private void bindDayActivities(final LauncherBundle bundle) {
        if (bundle != null) {
            // Exactly two day activities are required: entry 0 fills the first tile and entry 1
            // the second; any other count, or a null list, hides the whole tile row.
            if (bundle.getDayActivity() != null && bundle.getDayActivity().size() == 2) {
                inviteLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), bundle.getDayActivity().get(0).getImg(), haoYangMaoImg);
                haoYangMaoTxt.setText(bundle.getDayActivity().get(0).getName());
                haoYangMaoSubTxt.setText(bundle.getDayActivity().get(0).getSubTitle());
                haoYangMaoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click reads from the bundle captured at bind time, so each tile
                        // opens the link of the bundle it was drawn from.
                        HelpLinks.openUrl(getActivity(), bundle
                                .getDayActivity().get(0)
                                .getLink());
                    }
                });
                ImageLoader.loadImage(getActivity(), bundle.getDayActivity().get(1).getImg(), inviteFriendImg);
                inviteFriendTxt.setText(bundle.getDayActivity().get(1).getName());
                inviteFriendSubTxt.setText(bundle.getDayActivity().get(1).getSubTitle());
                inviteFriendLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HelpLinks.openUrl(getActivity(), bundle
                                .getDayActivity().get(1)
                                .getLink());
                    }
                });
            } else {

                inviteLayout.setVisibility(View.GONE);
            }
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    private void cacheWelcomeCover(LauncherBundle bundle) {
        if (bundle != null && bundle.getAppWelcomeCover() != null) {
            final String coverImg = bundle.getAppWelcomeCover().getImg();
            // An empty cover URL stores an empty string under the key, replacing any earlier URL.
            if (TextUtils.isEmpty(coverImg)) {
                SharedPrefsHelper.putString(getActivity(), "WELCOME_AD_IMG_URL", "");
            } else {
                // The image is fetched with the application context, and the URL is stored only in
                // onResourceReady, so the key is written only after the image has loaded; a failed
                // load leaves the previous value.
                ImageLoader.loadImage(AppManager.getApplication(),
                        coverImg,
                        new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable resource,
                                          com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                SharedPrefsHelper.putString(AppManager.getApplication(), "WELCOME_AD_IMG_URL",
                                        coverImg);
                            }
                        });
            }
        }
    }

    private void loadRefreshAd(LauncherBundle bundle) {
        if (bundle != null) {
            AppRefreshAd appRefreshAd = bundle.getAppRefreshAd();
            if (appRefreshAd != null) {
                String imgUrl = appRefreshAd.getImg();
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.loadImage(getActivity(), imgUrl, refreshAdImage);
                }
            }
        }
    }

    private void showPendingReward() {
        BigDecimal couponValue = NewComerBuySuccessFragment.obtainCouponAmount;
        // compareTo returns 1 only when the amount is above zero, so a null, zero or negative
        // amount shows nothing, while 5.00 shows the dialog.
        if (couponValue != null
                && couponValue.compareTo(BigDecimal.ZERO) == 1) {
            showRewardDialog(couponValue);
        }
    }

    private void showRewardDialog(BigDecimal couponValue) {
        // The static amount is cleared before the dialog appears, so each amount is offered once
        // even though onResume calls showPendingReward repeatedly.
        NewComerBuySuccessFragment.obtainCouponAmount = null;
        PromotionDialog.PromotionDialogBuilder builder = new PromotionDialog.
                PromotionDialogBuilder(getActivity());
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppServiceFacade.routeToPage(
                        HomeFragment.this, 9);
            }
        });
        builder.buildNewcomerGiftDialog(couponValue).show();
    }

    // 安全专题
    @ViewClick(value = R.id.inviteFriend)
    public void safeOnClick(View v) {
        // A preference flag records that this entry was tapped, before the page opens.
        SharedPrefsHelper.putBoolean(getActivity(), "tab_safe_click", true);
        HelpLinks.openUrl(getActivity(), "https://m.finance.example/global/activity.do?x=safe");
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "Tab1Fragment";
    }
}
