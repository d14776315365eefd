package com.weltazo.app.activity.control;

import android.app.Activity;
import android.text.TextUtils;

import com.renbera.ui.util.ActivityNavigator;

/**
 * 帮助链接集中管理
 * 所有帮助/说明页面链接集中定义
 */
public class HelpLinks {

    /**
     * 站点根地址
     */
    private static String hostUrl = "https://m.lender.example";

    /** dcb 说明页面 */
    public static final String DCB_URL = hostUrl + "/page/ask/dcb.vm#anchor-1";

    /** 站点根地址 */
    public static final String BASE_URL = hostUrl;

    /** yxt 说明页面 */
    public static final String YXT_URL = hostUrl + "/page/ask/yxt.vm#anchor-1";

    /** 帮助中心 H5 页面 */
    private static final String HELP_CENTER_URL = hostUrl + "/global/activity.do?x=help";

    /** 重置密码页面 */
    private static final String RESET_PWD_URL = hostUrl + "/user/inputMobile4ResetPwd.do";

    /** yxt 说明页面 */
    public static final String YXT_FAQ_URL = hostUrl + "/page/ask/yxt.vm#anchor-1";

    /** 投资常见问题（anchor-3） */
    public static final String INVEST_FAQ_URL = hostUrl + "/page/ask/invest.vm#anchor-3";

    /** 投资常见问题（anchor-10） */
    public static final String INVEST_FAQ_10_URL = hostUrl + "/page/ask/invest.vm#anchor-10";

    /** 本金券问题 */
    public static final String COUPON_FAQ_URL = hostUrl + "/page/ask/coupon.vm";

    /**
     * 跳转至 dcb 说明页面
     *
     * @param activity  当前 Activity 上下文
     */
    public static void openDcbHelp(Activity activity) {
        // openDcbHelp and openDcbHelpPage open the same DCB_URL.
        ActivityNavigator.openWebPage(activity, DCB_URL);
    }

    /**
     * 跳转至 dcb 说明页面
     *
     * @param activity  当前 Activity 上下文
     */
    public static void openDcbHelpPage(Activity activity) {
        ActivityNavigator.openWebPage(activity, DCB_URL);
    }

    /**
     * 跳转至 yxt 说明页面
     */
    public static void openYxtHelp(Activity activity) {
        ActivityNavigator.openWebPage(activity, YXT_URL);
    }

    /**
     * 跳转至 帮助中心 H5 页面
     */
    public static void openHelpCenter(Activity activity) {
        // HELP_CENTER_URL is private, so this method is the only way to reach it.
        ActivityNavigator.openWebPage(activity, HELP_CENTER_URL);
    }

    /**
     * 跳转至 重置密码 页面
     */
    public static void openResetPwdPage(Activity activity) {
        // RESET_PWD_URL is private and reachable only through this method.
        ActivityNavigator.openWebPage(activity, RESET_PWD_URL);
    }

    /**
     * 跳转至 yxt 说明页面
     */
    public static void openYxtFaqPage(Activity activity) {
        // YXT_FAQ_URL holds the same address as YXT_URL, so this opens the same page as
        // openYxtHelp.
        ActivityNavigator.openWebPage(activity, YXT_FAQ_URL);
    }

    /**
     * 跳转至 投资常见问题（anchor-3）页面
     */
    public static void openInvestFaq(Activity activity) {
        ActivityNavigator.openWebPage(activity, INVEST_FAQ_URL);
    }

    /**
     * 跳转至 投资常见问题（anchor-10）页面
     */
    public static void openInvestFaq10(Activity activity) {
        ActivityNavigator.openWebPage(activity, INVEST_FAQ_10_URL);
    }

    /**
     * 直接打开指定路径的帮助页面
     *
     * @param activity  当前 Activity 上下文
     * @param url       帮助页面 URL
     */
    public static void openUrl(Activity activity, String url) {
        // TextUtils.isEmpty covers both null and "", so such a URL is silently ignored.
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.openWebPage(activity, url);
        }
    }
}
