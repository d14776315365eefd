/*
 * Covers the two-step login page, where a number is entered first and the password step follows
 * once the number is accepted, and logging out from the account's safety page. One test goes from
 * the main tabs to login, out through the exit dialog and back in, feeding each started intent to
 * the same tabs controller. The other checks the number rules applied before any request, a server
 * refusal on the number step, and the password length and wrong-password cases.
 */
package com.weltazo.app.logreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.weltazo.app.R;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.service.AppServiceFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Logging in from the account tab, and out from the account's safety page. */
public class LoginTest extends Screens {

    /** On the login page: the number, then (for a known number) the password. */
    static void logIn(Activity login, String mobile, String password) {
        type(login, R.id.inputMobile, mobile);
        click(login, R.id.btnLogin);
        // The forgotten-password link becoming visible marks that the password step is showing;
        // the number step's reply is waited for, and the password is typed only after that.
        waitFor("password step", () -> login.findViewById(R.id.textFogetPassword).getVisibility() == View.VISIBLE);
        type(login, R.id.inputPassword, password);
        click(login, R.id.btnLogin);
    }

    @Test
    public void logsInFromTheAccountTabLogsOutAndBackIn() {
        // The last argument reappears on the account tab formatted as 2,500.00.
        server.addUser("13700001111", PASSWORD, PAY_PASSWORD, "2500");
        // The main tabs are the app's single main task: pages it starts return to this instance.
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
        click(tabs.get(), R.id.id_indicator_three);
        Activity login = next(tabs.get());
        logIn(login, "13700001111", PASSWORD);
        // Passing the login page's started intent to newIntent keeps the one tabs instance whose
        // screen is read for the figures.
        tabs.newIntent(started(login));
        waitFor("the account's figures", () -> screenText(tabs.get()).contains("2,500.00"));

        click(tabs.get(), R.id.ll_btn_to_more);
        Activity safe = next(tabs.get());
        click(safe, R.id.exit);
        // Logout happens on the confirming dialog's OK, which the next line checks before any page
        // is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(AppServiceFacade.isLoggedIn());
        tabs.newIntent(started(safe));
        // Lets a second of posted main-thread work run, so the tabs have started the login page
        // that next opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity again = next(tabs.get());
        logIn(again, "13700001111", PASSWORD);
        started(again);
        assertTrue(AppServiceFacade.isLoggedIn());
    }

    @Test
    public void numberIsCheckedBeforeAnyRequestAndAWrongPasswordShowsTheServersMessage() {
        server.addUser("13700002222", PASSWORD, null, "0");
        Activity login = openPage(LoginIndexFragment.class, null);
        click(login, R.id.btnLogin);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits: present but malformed, so the second local message appears and the progress
        // bar stays hidden, showing no request went out.
        type(login, R.id.inputMobile, "1370000222");
        click(login, R.id.btnLogin);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.progressbar).getVisibility());
        // The number step's request fails once with this message, which appears in the page text
        // rather than as a toast, and the progress bar is hidden again afterwards.
        server.failNext("/m/3", 1003, "短信发送失败");
        type(login, R.id.inputMobile, "13700009999");
        click(login, R.id.btnLogin);
        waitFor("refusal", () -> screenText(login).contains("短信发送失败"));
        assertEquals(View.GONE, login.findViewById(R.id.progressbar).getVisibility());

        // a123 has 4 characters, under the 6-16 range, so the local check rejects it before
        // sending.
        logIn(login, "13700002222", "a123");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.inputPassword, "a654321");
        click(login, R.id.btnLogin);
        waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppServiceFacade.isLoggedIn());
        // The refused password leaves the user logged out and starts no page.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
