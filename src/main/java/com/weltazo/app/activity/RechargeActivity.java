/*
 * Hosts a web page loaded from the "url" intent extra in a BridgeWebView and turns the page's
 * bridge messages into native navigation. onCreate configures the web view and calls
 * registerJsHandlers, which sets title and page-finished callbacks, loads url and registers the
 * "task", "actionBack", "setAppUrl", "refreshApp" and "gotoApp" handlers. After each page finishes
 * loading, the page is asked for share content, and the right bar menu then opens a share popup. A
 * refresh flag in RefreshFlagStore or a "refreshApp" message makes registerJsHandlers run again,
 * reloading whatever url holds at that moment.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.renbera.util.DeviceInfo;
import com.renbera.api.error.ApiError;
import com.renbera.util.JsonUtils;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.jsbridge.BridgeCallback;
import com.renbera.ui.jsbridge.BridgeDefaultHandler;
import com.renbera.ui.jsbridge.BridgeHandler;
import com.renbera.ui.jsbridge.BridgeWebView;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.bean.BankCardStatus;
import com.weltazo.app.bean.ShareContent;
import com.weltazo.app.menu.ShareMenuPopupWindow;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.activity_html5)
public class RechargeActivity extends BaseActivity {
    /**
     * Address loaded by registerJsHandlers; it starts as the intent extra and can be replaced by
     * the page through "setAppUrl", so the next reload uses the new address.
     */
    private String url;
    /**
     * Set only from the page's "getShareContent" reply; share() returns at once while this is
     * null.
     */
    private ShareContent shareContent;
    @ViewInject(value = R.id.html5)
    private BridgeWebView webView;

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackButton();
        // Placeholder title, kept until the page reports its own title through the title callback.
        setBarTitle("加载中...");

        url = getActivity().getIntent().getStringExtra("url");

        webView.setDefaultHandler(new BridgeDefaultHandler());
        webView.getSettings().setJavaScriptEnabled(true);

        // Caching is turned off here and the existing cache is cleared below, so each visit
        // fetches the page again.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent());
        // Mixed content mode is only available from Lollipop on, hence the version check; it lets
        // the page load plain HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.clearCache(true);
        // The returned flag is discarded here, because the next line registers the handlers and
        // loads the page whatever the flag says.
        RefreshFlagStore.getRefreshFlag(RechargeActivity.class, false);
        registerJsHandlers();
    }

    @Override
    protected void onResume() {
        // The page is reloaded on resume only when some screen has set this activity's refresh
        // flag to true; otherwise the loaded page stays as it is.
        if (RefreshFlagStore.getRefreshFlag(RechargeActivity.class, false)) {
            registerJsHandlers();
        }
        super.onResume();
    }

    @Override
    public boolean isGestureLockEnabled() {
        return true;
    }

    @Override
    public boolean interceptBackPressed() {
        // Back first steps through the web history; returning false lets the base activity handle
        // back once there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the callbacks and handlers on webView and loads url. onResume and the "refreshApp"
     * message both call this again, which reloads the page.
     */
    private void registerJsHandlers() {
        webView.setActionTitleCallBack(new ResultCallbackAdapter<String>() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // A title longer than ten characters is cut to its first ten characters plus
                    // "...", so a 14-character title shows 10 characters and an ellipsis. An empty
                    // or null title leaves the bar unchanged.
                    if (data.length() > 10)
                        setBarTitle(data.substring(0, 10) + "...");
                    else
                        setBarTitle(data);
                }
            }
        });
        webView.setPageFinishedActionCallBack(new ResultCallbackAdapter<String>() {
            @Override
            public void onSuccess(String data) {
                // Each time a page finishes loading, the page's "getShareContent" handler is
                // called with the user id as text, and its JSON reply is parsed into ShareContent.
                webView.callHandler("getShareContent", AppConfig.getUserId() + "", new BridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        com.logging.core.LogPrinter.debug("webview:" + data);
                        shareContent = JsonUtils.fromJson(data, ShareContent.class);
                        // The "分享" menu text is set only when the reply parsed to a non-null
                        // object.
                        if (shareContent != null) {
                            ActivityNavigator.setMenuText(getActivity(), "分享", R.id.bar_right_menu);
                        }
                    }
                });
            }
        });
        // Both callbacks are in place before loading starts, so this page's title and finish
        // events reach them.
        webView.loadUrl(url);
        // The page sends a status JSON. Every message marks MyAccountFragment2 for refresh, and a
        // "chargeSuccess" or "withdrawSuccess" action, in any letter case, closes this screen.
        webView.registerHandler("task", new BridgeHandler() {
            @Override
            public void handle(String status, BridgeCallback bridgeCallback) {
                if (getActivity() != null) {
                    BankCardStatus bankCardStatus = JsonUtils.fromJson(status, BankCardStatus.class);
                    RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);
                    if ("chargeSuccess".equalsIgnoreCase(bankCardStatus.getAction()) ||
                            "withdrawSuccess".equalsIgnoreCase(bankCardStatus.getAction())) {
                        //充值成功，提现成功
                        getActivity().finish();
                    } else {
                        // The session goes only to a page of the app's own sites: the API host (web bank pages) or the help site.
                        if (null != bankCardStatus.getExtra().get("path") && AppConfig.ApiUrls.isAppPage(webView.getUrl())) {
                            // The "param" extra is itself a JSON string parsed into a map. Its
                            // entries are put after ui, token and di, so a key with the same name
                            // replaces them, and every value becomes a string: a number 5 becomes
                            // "5".
                            Map<String, Object> transferOldParams =
                                    JsonUtils.fromJson((String) bankCardStatus.getExtra().get("param"), HashMap.class);

                            Map<Object, Object> params = new HashMap<Object, Object>();
                            params.put("ui", AppConfig.getUserId() + "");
                            params.put("token", AppConfig.getToken());
                            params.put("di", DeviceInfo.getDeviceId());
                            if (null != transferOldParams) {
                                for (Map.Entry<String, Object> entry : transferOldParams.entrySet()) {
                                    params.put(entry.getKey(), entry.getValue() + "");
                                }
                            }
                            // The map is stored under the page-supplied path in webView.pathParams
                            // and is also sent back to the page as JSON through the bridge
                            // callback.
                            webView.pathParams.put(bankCardStatus.getExtra().get("path"), params);
                            bridgeCallback.onCallBack(JsonUtils.toJson(params));
                        }
                    }
                }

            }
        });
        // Closes the screen whenever the page asks to go back.
        webView.registerHandler("actionBack", new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                getActivity().finish();

            }
        });
        webView.registerHandler("setAppUrl", new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                // The new address is not loaded now; it takes effect the next time
                // registerJsHandlers runs.
                url = s;
            }
        });
        webView.registerHandler("refreshApp", new BridgeHandler() {
            @Override
            public void handle(String s, BridgeCallback bridgeCallback) {
                // Registers everything again and reloads url, which may be an address set by
                // "setAppUrl".
                registerJsHandlers();
            }
        });
        webView.registerHandler("gotoApp", new BridgeHandler() {
            @Override
            public void handle(String status, BridgeCallback bridgeCallback) {
                // Every "gotoApp" message first marks Html5Activity for refresh, and the status
                // text then picks a destination. For codes 2 to 5, a user who is not logged in is
                // sent to the login page instead.
                RefreshFlagStore.setRefreshFlag(Html5Activity.class, true);
                // Code 1 closes the screen for a logged-in user and opens the default page
                // otherwise.
                if ("1".equalsIgnoreCase(status)) {
                    if (AppServiceFacade.isLoggedIn()) {
                        getActivity().finish();
                    } else {
                        AppServiceFacade.navigateToDefaultPage(getActivity());
                    }
                } else if ("2".equalsIgnoreCase(status)) {
                    if (AppServiceFacade.isLoggedIn()) {
                        getActivity().finish();
                    } else {
                        AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN_PAGE_CODE);
                    }
                } else if ("3".equalsIgnoreCase(status)) {
                    if (AppServiceFacade.isLoggedIn()) {
                        startActivity2(RealNameVerifyFragment.class);
                    } else {
                        AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN_PAGE_CODE);
                    }
                } else if ("4".equalsIgnoreCase(status)) {
                    if (AppServiceFacade.isLoggedIn()) {
                        RechargeHelper.prepareRecharge(getActivity(), null);
                    } else {
                        AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN_PAGE_CODE);
                    }
                } else if ("5".equalsIgnoreCase(status)) {
                    if (AppServiceFacade.isLoggedIn()) {
                        final Map<String, Serializable> params = new HashMap<>();
                        // The guide flag is read before the request is sent, so the choice made in
                        // onSuccess uses its value at the time of the message.
                        final boolean isNewUser = AppConfig.shouldShowDcbGuide();
                        AppServiceFacade.hasFinancePlanInvest(getActivity(), new ResponseCallback<Boolean>() {
                            @Override
                            public boolean handleError(ApiError error) {
                                return false;
                            }

                            @Override
                            public void onSuccess(Boolean responseData) {
                                // Position 0 opens DingInfoFragment with empty extras, and it is
                                // chosen only when the user has no finance plan investment and the
                                // guide flag is set. A response of false with the flag true gives
                                // 0; a response of true gives 1 and opens MyDingIndexActivity with
                                // that position.
                                int position = 1;
                                if (!responseData && isNewUser)
                                    position = 0;
                                if (position == 0)
                                    startActivityWithExtras(DingInfoFragment.class, params);
                                else {
                                    params.put("position", position);
                                    startActivityWithExtras(MyDingIndexActivity.class, params);
                                }
                            }
                        });
                    } else {
                        AppServiceFacade.navigateToPage(getActivity(), IntentKeys.LOGIN_PAGE_CODE);
                    }
                } else {
                    // Any other status, including null, closes the screen, because
                    // equalsIgnoreCase on a literal returns false for null.
                    getActivity().finish();
                }
            }

        });
    }

    /**
     * Passes the title, url, content and image from the page's reply to the share popup, then
     * applies the popup transition.
     */
    @ViewClick(value = R.id.bar_right_menu)
    private void share(View v) {
        if (shareContent == null) {
            return;
        }
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("title", shareContent.getTitle());
        params.put("url", shareContent.getUrl());
        params.put("content", shareContent.getContent());
        params.put("img", shareContent.getImg());
        startActivityWithExtras(ShareMenuPopupWindow.class, params);
        ActivityNavigator.applyPopupTransition(this);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

}
