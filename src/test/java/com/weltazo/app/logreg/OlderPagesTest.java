/*
 * Exercises the older login and registration pages: the login page that is given a number, the
 * plain login page, and the code and password pair that registers a new number. Pages get the
 * number through a single phone extra built by phone. Each login counts as successful when the
 * main tabs are the started activity. Before the code page is opened, the register config is
 * loaded through the account service and its callback is waited for.
 */
package com.weltazo.app.logreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.renbera.api.error.ApiError;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.LoginFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.RegisterLoginFragment;
import com.weltazo.app.activity.RegisterSuccessActivity;
import com.weltazo.app.activity.RegisterVerifyCodeFragment;
import com.weltazo.app.bean.RegisterConfig;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import org.junit.Test;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The second versions of the login and registration pages. */
public class OlderPagesTest extends Screens {

    /**
     * Builds a new extras map for openPage holding the number under the phone key.
     */
    static Map<String, Serializable> phone(String mobile) {
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("phone", mobile);
        return extras;
    }

    @Test
    public void olderLoginPagesLogInAndTheOlderPairRegisters() {
        server.addUser("13400007777", PASSWORD, null, "0");
        // LoginIndexFragment sends a number the server already knows here.
        Activity byPhone = openPage(RegisterLoginFragment.class, phone("13400007777"));
        // The page shows the number grouped as 3, 4 and 4 digits.
        assertTrue(screenText(byPhone).contains("134 0000 7777"));
        type(byPhone, R.id.et_password, PASSWORD);
        click(byPhone, R.id.btn_login);
        assertEquals(MainTabsActivity.class.getName(), started(byPhone).getComponent().getClassName());

        CommonActivity login = openPage(LoginFragment.class, null);
        // Opening this page leaves the app logged out even though the previous page just logged
        // in, so this login starts from scratch.
        assertFalse(AppServiceFacade.isLoggedIn());
        type(login, R.id.inputMobile, "13400007777");
        type(login, R.id.inputPassword, PASSWORD);
        click(login, R.id.btnLogin);
        assertEquals(MainTabsActivity.class.getName(), started(login).getComponent().getClassName());

        // The code page shows the registration texts cached with the register config.
        final boolean[] loaded = {false};
        AccountService.loadRegisterConfig(login, new ResponseCallback<RegisterConfig>() {
            public void onSuccess(RegisterConfig config) {
                loaded[0] = true;
            }

            // No error is handled here; a failed load leaves loaded false, so the wait below never
            // succeeds.
            public boolean handleError(ApiError error) {
                return false;
            }
        });
        waitFor("register config", () -> loaded[0]);
        Activity code = openPage(RegisterVerifyCodeFragment.class, phone("13400008888"));
        click(code, R.id.sendBtn);
        waitFor("texted code", () -> server.lastSmsCode("13400008888") != null);
        // The code the server texted to this number goes into this page's et_password field, and
        // the agreement box is ticked before pressing next.
        type(code, R.id.et_password, server.lastSmsCode("13400008888"));
        ((CheckBox) code.findViewById(R.id.ischeck)).setChecked(true);
        click(code, R.id.next);
        Activity pwd = next(code);
        type(pwd, R.id.et_password, "d123456");
        type(pwd, R.id.et_password_agin, "d123456");
        click(pwd, R.id.next);
        assertEquals(RegisterSuccessActivity.class.getName(), started(pwd).getComponent().getClassName());
        // The 7-character password both opens the success page and leaves the new user logged in.
        assertTrue(AppServiceFacade.isLoggedIn());
    }
}
