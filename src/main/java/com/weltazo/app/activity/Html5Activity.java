/*
 * Hosts a JavaScript-bridged web page inside the app and wires the page to native actions.
 * onCreate configures the BridgeWebView and calls initWebView, which installs title and
 * page-finished callbacks, loads the URL from the "url" extra and registers the handlers the page
 * can call: "task", "actionBack", "refreshApp", "appShare" and "gotoApp". The page title is
 * mirrored into the bar, and after each load the page is asked for share content; when it returns
 * some, a share menu item appears. A refresh flag kept in RefreshFlagStore under this class
 * reloads the page in onResume after the page sent the user to another app screen. Back presses
 * walk the web history before closing.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.renbera.util.DeviceInfo;
import com.renbera.util.JsonUtils;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.jsbridge.BridgeCallback;
import com.renbera.ui.jsbridge.BridgeDefaultHandler;
import com.renbera.ui.jsbridge.BridgeHandler;
import com.renbera.ui.jsbridge.BridgeWebView;
import com.logging.core.LogPrinter;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.bean.BankCardStatus;
import com.weltazo.app.bean.ShareContent;
import com.weltazo.app.menu.CallPhoneMenuPopupWindow;
import com.weltazo.app.menu.ShareMenuPopupWindow;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(R.layout.activity_html5)
public class Html5Activity extends BaseActivity {

    @ViewInject(R.id.html5)
    private BridgeWebView webView;
    
    /**
     * Taken from the intent's "url" extra; initWebView reloads this same address each time it
     * runs.
     */
    private String url;
    
    /**
     * Overwritten by every "getShareContent" reply; the share menu only acts on a non-null parsed
     * value.
     */
    private ShareContent shareContent;
    
    @ViewInject(R.id.bar_back)
    private View barBackView;
    
    @ViewInject(R.id.h5_back)
    private View h5BackView;

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public boolean isGestureLockEnabled() {
        return true;
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();
        setBarTitle("加载中...");
        url = getActivity().getIntent().getStringExtra("url");
        webView.setDefaultHandler(new BridgeDefaultHandler());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent());
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, HTTP resources are allowed inside HTTPS pages, which older
            // WebViews permit by default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.clearCache(true);
        webView.setUrlListener(bridgeListener);
        // The returned flag is not used here.
        RefreshFlagStore.getRefreshFlag(Html5Activity.class, false);
        initWebView();
        // The bar's own back view is hidden in favour of the page's back view, whose click simply
        // finishes the activity.
        barBackView.setVisibility(View.GONE);
        h5BackView.setVisibility(View.VISIBLE);
    }
    
    @ViewClick(R.id.h5_back)
    private void h5BackClicked(View v){
        finish();
    }

    @Override
    protected void onResume() {
        // "gotoApp" sets this flag before routing elsewhere, so coming back to this screen re-runs
        // initWebView and reloads the page.
        if(RefreshFlagStore.getRefreshFlag(Html5Activity.class, false)){
            initWebView();    
        }
        super.onResume();
    }

    @Override
    public boolean interceptBackPressed() {
        // Back steps through the page's history first and closes the screen only when there is
        // none; returning true consumes the event either way.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed; any other key returns false without reaching
        // the superclass.
        boolean isOnkeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
            isOnkeyDown = true;
        }
        return isOnkeyDown;
    }

    private void initWebView() {
        webView.setActionTitleCallBack(new ResultCallbackAdapter<String>() {
            @Override
            public void onSuccess(String data) {
                // Titles longer than 10 characters are cut: a 14-character title shows its first
                // 10 characters followed by "...". Empty titles leave the bar text unchanged.
                if(!TextUtils.isEmpty(data)){
                    if(data.length() > 10){
                        setBarTitle(data.substring(0, 10) + "...");    
                    }else{
                        setBarTitle(data);
                    }
                }
            }
        });
        webView.setPageFinishedActionCallBack(new ResultCallbackAdapter<String>() {
            @Override
            public void onSuccess(String data) {
                // After each page finishes, the current user id is sent as a string and the reply
                // is parsed; a parsable reply makes the "分享" menu item appear.
                webView.callHandler("getShareContent", AppConfig.getUserId() + "", new BridgeCallback() {
                    
                    @Override
                    public void onCallBack(String data) {
                        LogPrinter.debug("webview:" + data);
                        shareContent = JsonUtils.fromJson(data, ShareContent.class);
                        if(shareContent != null){
                            ActivityNavigator.setMenuText(getActivity(), "分享",  R.id.bar_right_menu);
                        }
                    }
                });
            }
        });
        // Handlers are registered after loadUrl and again on each later call, since "refreshApp"
        // and onResume both re-enter this method.
        webView.loadUrl(url);
        webView.registerHandler("task", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                if (getActivity() != null) {
                    BankCardStatus bankCardStatus = JsonUtils.fromJson(data, BankCardStatus.class);
                    // Any "task" call marks the account fragment for a refresh, whatever its
                    // action.
                    RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);
                    if ("chargeSuccess".equalsIgnoreCase(bankCardStatus.getAction()) || "withdrawSuccess".equalsIgnoreCase(bankCardStatus.getAction())) {
                        getActivity().finish();
                    } else {
                        // The session goes only to a page of the app's own sites: the API host (web bank pages) or the help site.
                        if (bankCardStatus.getExtra().get("path") != null && AppConfig.ApiUrls.isAppPage(webView.getUrl())) {
                            // The page's "param" JSON is merged after the session keys "ui",
                            // "token" and "di", so a param with one of those names replaces it;
                            // e.g. param {"a":"1"} yields ui, token, di and a. Values become
                            // strings through concatenation.
                            Map<String, Object> paramMap = JsonUtils.fromJson((String) bankCardStatus.getExtra().get("param"), HashMap.class);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ui", AppConfig.getUserId() + "");
                            params.put("token", AppConfig.getToken());
                            params.put("di", DeviceInfo.getDeviceId());
                            if (paramMap != null) {
                                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                                    params.put(entry.getKey(), entry.getValue() + "");
                                }
                            }
                            // The merged map is stored under the page-supplied path for later use
                            // by the web view, and the same map is returned to the page as JSON.
                            webView.pathParams.put(bankCardStatus.getExtra().get("path"), params);
                            callback.onCallBack(JsonUtils.toJson(params));
                        }
                    }
                }
            }
        });

        webView.registerHandler("actionBack", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                getActivity().finish();
            }

        });

        webView.registerHandler("refreshApp", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                initWebView();
            }

        });

        webView.registerHandler("appShare", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    // Passing null reuses the menu click path; any exception it throws is
                    // discarded.
                    share(null);
                } catch (Exception e) {
                }
            }

        });
        
        webView.registerHandler("gotoApp", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                RefreshFlagStore.setRefreshFlag(Html5Activity.class, true);
                try {
                    // The page sends a page index as text; a non-numeric value throws
                    // NumberFormatException, which is caught, so nothing opens but the refresh
                    // flag is already set.
                    int index = Integer.parseInt(data);
                    AppServiceFacade.routeToPage(getActivity(), index);
                } catch (Exception e) {
                }
            }
        });
    }
    
    private BridgeWebView.UrlListener bridgeListener =new BridgeWebView.UrlListener() {
		
		// Only type 1 is handled: the "tel:" prefix is stripped and the number is passed as the
		// "phone" extra to the call popup, started with request code 100; other types are ignored.
		@Override
		public void handleUrl(String url, int type) {
			// type 1: tel: link
			if(type == 1)
			{
			   Intent intent = new Intent();
			   intent.putExtra("phone", url.replace("tel:", ""));
               intent.setClass(getActivity(), CallPhoneMenuPopupWindow.class);
               startActivityForResult(intent, 100);
	           ActivityNavigator.applyPopupTransition(getActivity());
			}
		}
	};

    @ViewClick(R.id.bar_right_menu)
    private void share(View v){
        // Share content is fetched again at each click rather than reusing the cached field, so it
        // matches the page currently shown.
        webView.callHandler("getShareContent", AppConfig.getUserId() + "", new BridgeCallback() {
            
            @Override
            public void onCallBack(String data) {
                LogPrinter.debug("webview:" + data);
                shareContent = JsonUtils.fromJson(data, ShareContent.class);
                if(shareContent != null){
                    ActivityNavigator.setMenuText(getActivity(), "分享",  R.id.bar_right_menu);
                    AnalyticsHelper.trackEventWithContext(getActivity(), "INVITE_btn_share");
                    // The four share fields are copied into a map of extras for the share popup.
                    Map<String, Serializable> contentMap = new HashMap<String, Serializable>();
                    contentMap.put("title", shareContent.getTitle());
                    contentMap.put("url", shareContent.getUrl());
                    contentMap.put("content", shareContent.getContent());
                    contentMap.put("img", shareContent.getImg());
                    getActivity().startActivityWithExtras(ShareMenuPopupWindow.class, contentMap);
                    ActivityNavigator.applyPopupTransition(getActivity());
                }
            } 
        });
    }

}
