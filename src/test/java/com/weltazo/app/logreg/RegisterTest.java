/*
 * Registers a number the server does not know: the login page hands such a number to a code page,
 * the code the server texts is typed there, and a password page follows. One test runs the whole
 * path from the main tabs to the success page. The other checks the code page's local checks, a
 * wrong code, the voice resend offered once the minute is up, and the password length check.
 * codePage gives that second test a shortcut to the code page.
 */
package com.weltazo.app.logreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.activity.logreg.RegisterPasswordFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.service.AppServiceFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A new number registers with the code the server texts. */
public class RegisterTest extends Screens {

    /** Enters a new number on the login page; the server texts a code and the code page opens. */
    Activity codePage(String mobile) {
        // Starts from a bare login page rather than the main tabs, since only the code page is
        // needed.
        Activity login = openPage(LoginIndexFragment.class, null);
        type(login, R.id.inputMobile, mobile);
        click(login, R.id.btnLogin);
        return next(login);
    }

    @Test
    public void newNumberRegistersWithTheTextedCode() {
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        click(tabs, R.id.id_indicator_three);
        Activity login = next(tabs);
        type(login, R.id.inputMobile, "13600003333");
        click(login, R.id.btnLogin);
        Activity code = next(login);
        // The code page names the number the code was sent to.
        assertTrue(screenText(code).contains("验证码已发送到手机：13600003333"));
        ((CheckBox) code.findViewById(R.id.ischeck)).setChecked(true);
        // The agreement box is ticked first, and the code typed is whatever the server recorded
        // last for this number.
        type(code, R.id.inputVcode, server.lastSmsCode("13600003333"));
        click(code, R.id.btn_vcode_next);
        Activity pwd = next(code);
        type(pwd, R.id.et_password, "b654321");
        click(pwd, R.id.btnLogin);
        Activity success = next(pwd);
        // The success page's content is fetched, so the test waits for its text before checking
        // the login state and the stored mobile.
        waitFor("the CMS success content", () -> screenText(success).contains("去投资"));
        assertTrue(AppServiceFacade.isLoggedIn());
        assertEquals("13600003333", AppConfig.getMobile());
    }

    @Test
    public void codePageChecksBeforeSendingRefusesAWrongCodeAndResendsByVoice() {
        Activity code = codePage("13600004444");
        // The agreement box is still unticked, so a well-formed code is refused on that check
        // first.
        type(code, R.id.inputVcode, "123456");
        click(code, R.id.btn_vcode_next);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选同意"));
        ((CheckBox) code.findViewById(R.id.ischeck)).setChecked(true);
        // Five digits fail the six-digit rule locally.
        type(code, R.id.inputVcode, "12345");
        click(code, R.id.btn_vcode_next);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.inputVcode, "000000");
        click(code, R.id.btn_vcode_next);
        // 000000 reaches the server and is refused there, so the toast is waited for.
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the field is emptied for retyping.
        assertEquals("", ((TextView) code.findViewById(R.id.inputVcode)).getText().toString());

        // The resend choices come back when the minute is up.
        assertEquals(View.GONE, code.findViewById(R.id.yanzheng_view).getVisibility());
        // Advancing the main looper by 60 seconds runs the countdown out, after which the resend
        // choices show.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, code.findViewById(R.id.yanzheng_view).getVisibility());
        click(code, R.id.yuyin_vcode);
        waitFor("call", () -> ShadowToast.getTextOfLatestToast().startsWith("请注意手机来电"));
        // Once the call toast appears, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> sent = server.smsLog();
        // The newest log entry starts with the number and then voice; the code recorded with it is
        // accepted next.
        assertTrue(sent.get(sent.size() - 1).startsWith("13600004444 voice"));
        type(code, R.id.inputVcode, server.lastSmsCode("13600004444"));
        click(code, R.id.btn_vcode_next);
        Activity pwd = next(code);
        // The password page is a host activity that names its fragment in the fragmentName extra,
        // so the page is identified by that extra.
        assertEquals(RegisterPasswordFragment.class.getName(), pwd.getIntent().getStringExtra("fragmentName"));
        // b654 has 4 characters and fails the length check before any request.
        type(pwd, R.id.et_password, "b654");
        click(pwd, R.id.btnLogin);
        assertEquals("密码过短", ShadowToast.getTextOfLatestToast());
    }
}
