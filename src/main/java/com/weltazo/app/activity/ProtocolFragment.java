/*
 * Shows a web page in a WebView, taking the URL from the "url" extra and the bar title from the
 * "title" extra.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.renbera.util.DeviceInfo;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(value = R.layout.activity_protocol)
public class ProtocolFragment extends BaseFragment {

    @ViewInject(value = R.id.protocol)
    private WebView webView;
    private String url;
    private String title4;

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "ProtocolFragment";
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showBackButton();
        url = getActivity().getIntent().getStringExtra("url");
        title4 = getActivity().getIntent().getStringExtra("title");
        setBarTitle(title4);
        webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        // App cache is turned off and the existing cache, disk files included, is cleared before
        // loading, so resources cached on earlier visits are not reused.
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.loadUrl(url);

    }
}
