/*
 * Drives the login-password change through the account safety pages and the change form. It then
 * checks that the old password is refused after the change and that the forgotten-password link
 * opens the web page. It also checks that the form refuses short, unchanged, mismatched and
 * wrong-old passwords. Both tests sign in a fresh user first, and each step reads the activity
 * started by the step before it.
 */
package com.weltazo.app.logreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.weltazo.app.R;
import com.weltazo.app.activity.AccountSafeFragment;
import com.weltazo.app.activity.Html5Activity;
import com.weltazo.app.activity.LoginPasswordModifyFragment;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.service.AppServiceFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the login password, and the way to a forgotten one. */
public class LoginPasswordTest extends Screens {

    /**
     * Fills the old, new and repeated fields in that order, then taps the change button; the
     * form's checks run only on that tap, so callers read the toast left by the press.
     */
    static void fill(Activity form, String old, String fresh, String again) {
        type(form, R.id.input_old_password, old);
        type(form, R.id.input_new_password, fresh);
        type(form, R.id.input_re_password, again);
        click(form, R.id.btn_change_password);
    }

    @Test
    public void changesTheLoginPasswordThenLogsInWithTheNewOne() {
        signInNewUser("13500005555", "0");
        Activity safe = openPage(AccountSafeFragment.class, null);
        click(safe, R.id.password);
        Activity menu = next(safe);
        click(menu, R.id.loginPasswordLayout);
        Activity shown = next(menu);
        assertTrue(screenText(shown).contains("修改"));
        click(shown, R.id.bar_btn_left);
        Activity form = next(shown);
        // The current password is PASSWORD and the new one is c112233; the success toast is read
        // once the done page opens.
        fill(form, PASSWORD, "c112233", "c112233");
        Activity done = next(form);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        click(done, R.id.btnDone);
        assertTrue(done.isFinishing());

        Activity login = openPage(LoginIndexFragment.class, null);
        LoginTest.logIn(login, "13500005555", PASSWORD);
        // The old password must now be refused, and that refusal comes from the server, so the
        // test waits for the toast rather than reading it at once.
        waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A forgotten password is reset on the lender's web page.
        click(login, R.id.textFogetPassword);
        Intent web = started(login);
        assertEquals(Html5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/user/inputMobile4ResetPwd.do"));
        // The same login page is reused: the number step is already done, so only the new password
        // is retyped and the button pressed again.
        type(login, R.id.inputPassword, "c112233");
        click(login, R.id.btnLogin);
        started(login);
        assertTrue(AppServiceFacade.isLoggedIn());
    }

    @Test
    public void formChecksTheNewPasswordAndReportsAWrongOldOne() {
        signInNewUser("13500006666", "0");
        Activity form = openPage(LoginPasswordModifyFragment.class, null);
        // A 2-character new password fails the local length rule before any request is made.
        fill(form, PASSWORD, "c1", "c1");
        assertEquals("密码至少6位数字、字母或英文字符", ShadowToast.getTextOfLatestToast());
        // Reusing the old password as the new one is refused by the next local rule.
        fill(form, PASSWORD, PASSWORD, PASSWORD);
        assertEquals("新密码不能和旧密码一样", ShadowToast.getTextOfLatestToast());
        fill(form, PASSWORD, "c112233", "c112234");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // Only a wrong old password needs the server, so this is the one check that is waited for,
        // and the form stays open afterwards.
        fill(form, "x999999", "c112233", "c112233");
        waitFor("refusal", () -> "旧密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
