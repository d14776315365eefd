/*
 * Covers pages under the account's more page (feedback, keyboard, default amounts, share and the
 * service call) and the environment switch reached from the home page. morePage and aboutPage are
 * the paths the tests reuse, and answer fills whichever text prompt is showing. Feedback is
 * checked both in the server's record and in the refusals for empty, over-long and server-rejected
 * text. The environment test resets saved settings before choosing the local entry.
 */
package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.weltazo.app.R;
import com.weltazo.app.activity.FeedbackFragment;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.safety.Steps;
import com.weltazo.app.service.AppServiceFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SettingsTest extends Steps {
    /**
     * One number for every test here.
     */
    private static final String MOBILE = "13900001802";

    private Activity aboutPage(Activity more) {
        // The about page sits behind the user-name row of the more page.
        click(more, R.id.rl_user_name);
        return next(more);
    }

    /** From the account tab through account and safety. */
    private Activity morePage() {
        Activity account = openPage(MyAccountFragment2.class, null);
        click(account, R.id.ll_btn_to_more);
        Activity safe = next(account);
        click(safe, R.id.rl_more);
        return next(safe);
    }

    @Test
    public void feedbackFromTheAboutPageReachesTheStandIn() {
        signInNewUser(MOBILE, "0");
        Activity about = aboutPage(morePage());
        click(about, R.id.feedback);
        Activity feedback = next(about);
        type(feedback, R.id.feedback, "希望增加夜间模式");
        click(feedback, R.id.sendBtn);
        // The page closes once the server accepts the text, which ends the wait.
        waitFor("sent", feedback::isFinishing);
        assertEquals(1, server.feedback().size());
        // The server records one entry that ends with the sent text after a colon.
        assertTrue(server.feedback().get(0).endsWith(": 希望增加夜间模式"));
    }

    @Test
    public void feedbackIsRefusedEmptyTooLongOrByTheServer() {
        signInNewUser(MOBILE, "0");
        Activity feedback = openPage(FeedbackFragment.class, null);
        // Empty text is refused with one toast and 101 characters with another; only that both
        // exist and differ is asserted.
        click(feedback, R.id.sendBtn);
        String empty = ShadowToast.getTextOfLatestToast();
        type(feedback, R.id.feedback, String.join("", Collections.nCopies(101, "长")));
        click(feedback, R.id.sendBtn);
        assertTrue(empty != null && ShadowToast.getTextOfLatestToast() != null);
        assertNotEquals(empty, ShadowToast.getTextOfLatestToast());
        // Valid text makes the request, which fails once with this message; the page stays open
        // and nothing is recorded.
        server.failNext("/m/59", 1303, "反馈服务暂不可用");
        type(feedback, R.id.feedback, "好用");
        click(feedback, R.id.sendBtn);
        waitFor("refusal shown", () -> "反馈服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void theEnvironmentPageSwitchesToTheLocalAddress() {
        Activity home = openPage(HomeFragment.class, null);
        click(home, R.id.llfind);
        Activity config = next(home);
        AppConfig.setDevModel(0); // an earlier tester's choice, with no local address yet
        AppConfig.setLocalApi("");
        AppConfig.ApiUrls.cmsBaseUrl = null;
        AppConfig.ApiUrls.getCmsBaseUrl();  // the app has that environment's CMS address in use
        // Entry index 3 of the environment list is the local choice, and an empty answer is
        // refused by toast.
        click(config, R.id.idcardCheckCount);
        AlertDialog environments = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(environments.getListView()).performItemClick(3);
        idle();
        answer("");
        assertEquals("请输入本地api地址", ShadowToast.getTextOfLatestToast());

        shadowOf(environments.getListView()).performItemClick(3);
        // Giving the server's host and port sets mode 3 and points the API address at the server,
        // with /cms/ appended for the CMS address.
        answer("127.0.0.1:" + server.port());
        assertEquals(3, AppConfig.getDevModel());
        assertEquals(server.baseUrl(), AppConfig.ApiUrls.getApiBaseUrl());
        assertEquals(server.baseUrl() + "/cms/", AppConfig.ApiUrls.getCmsBaseUrl());
        // A new sign-in after the switch succeeds against the local server's address.
        signInNewUser(MOBILE, "0");
        assertTrue(AppServiceFacade.isLoggedIn());

        click(config, R.id.locaLbanner);
        // The banner address is stored as typed.
        answer(server.baseUrl() + "/cms/banner");
        assertEquals(server.baseUrl() + "/cms/banner", AppConfig.getLocalBanner());
    }

    /** Types into the shown prompt and confirms it. */
    private static void answer(String text) {
        // Takes the latest alert dialog, types into its custom view and presses the positive
        // button; idle lets the result run.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsPagesKeepTheirChoicesAndOpenTheCallAndShareMenus() {
        signInNewUser(MOBILE, "0");
        Activity more = morePage();
        // The keyboard setting starts enabled, and toggling it on its page then going back shows
        // it closed.
        assertTrue(screenText(more).contains("已启用"));
        click(more, R.id.rl_keyboard);
        Activity keyboard = next(more);
        click(keyboard, R.id.checkSwitchButton);
        back(more);
        assertTrue(screenText(more).contains("已关闭"));

        click(more, R.id.rl_user_account);
        Activity amounts = next(more);
        click(amounts, R.id.bar_right_menu);
        // After the first menu tap, 1500 is refused in a dialog because it is not a multiple of
        // 1000; 2000 and 300 pass, the page closes and both are stored as text.
        type(amounts, R.id.ding_amount, "1500");
        click(amounts, R.id.bar_right_menu);
        assertTrue(dialogText().contains("1000整数倍"));
        type(amounts, R.id.ding_amount, "2000");
        type(amounts, R.id.month_amount, "300");
        click(amounts, R.id.bar_right_menu);
        assertTrue(amounts.isFinishing());
        assertEquals("2000", AppConfig.getDefaultFixedAmount());
        assertEquals("300", AppConfig.getDefaultMonthlyAmount());

        click(more, R.id.rl_user_share);
        Activity share = next(more);
        click(share, R.id.share_send);
        // The share button starts a chooser wrapping the text intent, so the text is read from its
        // EXTRA_INTENT.
        Intent chooser = started(share);
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("来星辰财富理财吧 http"));

        Activity about = aboutPage(more);
        click(about, R.id.phone);
        Activity call = next(about);
        click(call, R.id.call_phone);
        // The call button dials the configured service number as a tel: URI.
        assertEquals("tel:" + AppConfig.getServicePhone(call), started(call).getDataString());
    }
}
