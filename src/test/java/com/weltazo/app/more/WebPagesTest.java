/*
 * Covers pages that wrap web content: a help page reached from the account page, the web page
 * behind it with its JavaScript bridge, and contract pages opened through ContractNavigator.
 * fromPage injects the messages the page's script would send by calling the bridge object's
 * postMessage through reflection. It then idles the main looper so the app's handlers have run
 * before the next assertion.
 */
package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.newcomer.NewComerIndexFragment;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.menu.ShareMenuPopupWindow;
import com.weltazo.app.safety.Steps;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.HelpNavigator;

import org.junit.Test;

import java.lang.reflect.Method;

public class WebPagesTest extends Steps {

    @Test
    public void aHelpPageOpensItsWebPageWhoseBridgeCallsReachTheApp() throws Exception {
        signInNewUser("13900001803", "0");
        Activity account = openPage(MyAccountFragment2.class, null);
        click(account, R.id.ll_btn_to_help);
        Activity local = next(account);
        assertTrue(screenText(local).startsWith("账户总资产\n账户总资产=可用余额"));
        // The help page opened from the account row hides check_more; the one opened below with a
        // URL is the one whose check_more leads to the web page.
        assertEquals(View.GONE, local.findViewById(R.id.check_more).getVisibility());

        String url = server.baseUrl() + "/page/ask/dcb.vm";
        HelpNavigator.showHelpWithUrl((BaseActivity) account, true, 10, url);
        Activity help = next(account);
        click(help, R.id.check_more);
        Activity page = next(help);
        WebView web = page.findViewById(R.id.html5);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page has loaded: the app asks it for its share content, and the page answers.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Answers are matched by responseId, so the ids follow the order of the app's calls:
        // java_cb_1 answers the request made when the page finished loading, java_cb_2 the one
        // made by tapping the right menu.
        fromPage(web, "{\"responseId\":\"java_cb_1\",\"responseData\":{\"title\":\"邀请好友\",\"url\":\"" + url + "\"}}");
        assertTrue(screenText(page).contains("分享"));
        click(page, R.id.bar_right_menu);
        fromPage(web, "{\"responseId\":\"java_cb_2\",\"responseData\":{\"title\":\"邀请好友\",\"url\":\"" + url + "\"}}");
        assertEquals("邀请好友", latest(page, ShareMenuPopupWindow.class).getStringExtra("title"));

        // A message with handlerName is a call from the page into the app: gotoApp with data 12
        // opens NewComerIndexFragment in a new page, and actionBack finishes this one.
        fromPage(web, "{\"handlerName\":\"gotoApp\",\"data\":\"12\",\"callbackId\":\"js_cb_1\"}");
        assertEquals(NewComerIndexFragment.class.getName(), started(page).getStringExtra("fragmentName"));
        assertFalse(page.isFinishing());
        fromPage(web, "{\"handlerName\":\"actionBack\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aContractOpensOnTheStandInWithItsTitle() {
        Activity home = openPage(MyAccountFragment2.class, null);
        // Plan id 7 and amount 5000 end up as the id and investAmount query parameters of the
        // contract URL.
        ContractNavigator.openFinancePlanContract((BaseActivity) home, 7, 5000);
        Activity contract = next(home);
        assertEquals(server.baseUrl() + "/web/contract?type=agreementFinancePlan&id=7&investAmount=5000",
                shadowOf((WebView) contract.findViewById(R.id.protocol)).getLastLoadedUrl());
        assertTrue(screenText(contract).contains("示例财富定存宝投资协议"));

        // Type 4 opens the transferLoanShare contract, whose URL carries no id or amount.
        ContractNavigator.openProtocolPage((BaseActivity) home, 4);
        assertEquals(server.baseUrl() + "/web/contract?type=transferLoanShare",
                shadowOf((WebView) next(home).findViewById(R.id.protocol)).getLastLoadedUrl());
    }

    /** What the page's script sends: a message through the bridge's Java entry. */
    private static void fromPage(WebView web, String message) throws Exception {
        // The bridge is only reachable as an Object, so postMessage is looked up by reflection and
        // made accessible before the call.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        // Runs the work the message posts, so callers can assert right after fromPage returns.
        idle();
    }

    private static android.content.Intent latest(Activity from, Class<?> page) {
        return MessagesTest.latest(from, page);
    }
}
