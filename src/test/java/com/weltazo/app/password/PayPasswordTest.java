/*
 * Tests setting, changing, resetting and locking the pay password, typing every digit as a tap on
 * the app's own number pad. The next helper takes the activity the app last started, checks its
 * fragmentName extra and builds a CommonActivity from that intent, so each step of a flow picks up
 * the page opened by the step before. drainStarted empties the started-activity queue when
 * leftover starts would be picked up by mistake. type taps the field to bring up the pad inside
 * keyview, then taps each key by its row and column through tap.
 */
package com.weltazo.app.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardView;
import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.AccountSafeFragment;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.ModifyPayPasswordFragment;
import com.weltazo.app.activity.PasswordFragment;
import com.weltazo.app.activity.PayPasswordFragment;
import com.weltazo.app.activity.ResetPayPasswordFormFragment;
import com.weltazo.app.activity.ResetPayPasswordFragment;
import com.weltazo.app.activity.ResetPayPasswordValidateFragment;
import com.weltazo.app.activity.SetPayPasswordFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.UserCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordTest extends AppTestCase {

    private static final String MOBILE = "13900000801";
    /**
     * The card bound when the user is verified; the reset flow must enter this same number.
     */
    private static final String CARD = "6222020000008011234";

    @Test
    public void setChangeAndResetThePayPassword() {
        server.addUser(MOBILE, PASSWORD, null, "0");
        server.verifyUser(MOBILE, "王五", "110101199003071233", CARD);
        // The host activity gives login a context, and the test waits for isLoggedIn before
        // opening any page.
        ActivityController<CommonActivity> host = Robolectric.buildActivity(CommonActivity.class).setup();
        AppServiceFacade.login(host.get(), MOBILE, PASSWORD, null);
        waitFor("login", AppServiceFacade::isLoggedIn);
        CommonActivity safe = openPage(AccountSafeFragment.class, null);
        // The profile is loaded before the row is tapped; the second test covers tapping it before
        // the profile arrives.
        waitFor("profile", () -> UserCache.getUserProfile() != null);
        safe.findViewById(R.id.password).performClick();
        ActivityController<CommonActivity> passwords = next(PasswordFragment.class);
        assertTrue(screenText(passwords.get()).contains("未设置"));

        // No pay password yet: the charge preparation sends the user to set one, on the app's pad.
        passwords.get().findViewById(R.id.rl_transfer_password).performClick();
        CommonActivity set = next(SetPayPasswordFragment.class).get();
        type(set, R.id.new_password, "135790");
        type(set, R.id.check_password, "135790");
        set.findViewById(R.id.ok).performClick();
        waitFor("set", set::isFinishing);
        assertEquals("135790", server.payPassword(MOBILE));
        // Empties the started-activity queue so the next call to next sees only the page opened by
        // the following tap.
        drainStarted();

        // Pausing and resuming the passwords page lets it pick up the new state, so the same row
        // now opens the pay-password page instead of the set page.
        passwords.pause().resume();
        passwords.get().findViewById(R.id.rl_transfer_password).performClick();
        CommonActivity pay = next(PayPasswordFragment.class).get();
        pay.findViewById(R.id.modifyPayPasswordLayout).performClick();
        CommonActivity modify = next(ModifyPayPasswordFragment.class).get();
        // Six digits of the old password are enough to move on; no confirm button is tapped.
        type(modify, R.id.payPassword, "135790");
        CommonActivity change = next(SetPayPasswordFragment.class).get();
        type(change, R.id.new_password, "246813");
        type(change, R.id.check_password, "246813");
        change.findViewById(R.id.ok).performClick();
        waitFor("change", change::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246813", server.payPassword(MOBILE));

        // Reset: bound card and SMS code, then the new password twice.
        AppServiceFacade.loadCurrentUser(false, passwords.get(), null);
        // Reloads the user until the cached flag says a pay password exists, so the row opens the
        // pay-password page.
        waitFor("user", () -> UserCache.getUser() != null && UserCache.getUser().getIsPayPasswordExisted());
        passwords.get().findViewById(R.id.rl_transfer_password).performClick();
        next(PayPasswordFragment.class).get().findViewById(R.id.resetPayPasswordLayout).performClick();
        next(ResetPayPasswordFragment.class).get().findViewById(R.id.rlResetPayPassword).performClick();
        CommonActivity validate = next(ResetPayPasswordValidateFragment.class).get();
        validate.findViewById(R.id.sendBtn).performClick();
        // The SMS code is read only after the server has recorded one for this number.
        waitFor("sms", () -> server.lastSmsCode(MOBILE) != null);
        type(validate, R.id.inputBankcard, CARD);
        type(validate, R.id.captcha, server.lastSmsCode(MOBILE));
        validate.findViewById(R.id.okButton).performClick();
        CommonActivity form = next(ResetPayPasswordFormFragment.class).get();
        type(form, R.id.new_password, "864213");
        type(form, R.id.check_password, "864213");
        form.findViewById(R.id.ok).performClick();
        // Finishing the form returns to a ResetPayPasswordFragment page, which next asserts.
        next(ResetPayPasswordFragment.class);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("864213", server.payPassword(MOBILE));
    }

    @Test
    public void beforeTheProfileHasLoadedThePayPasswordRowStillLeadsToSettingOne() {
        server.addUser("13900000803", PASSWORD, null, "0");
        server.verifyUser("13900000803", "王五", "110101199003071233", "6222020000008031234");
        ActivityController<CommonActivity> host = Robolectric.buildActivity(CommonActivity.class).setup();
        AppServiceFacade.login(host.get(), "13900000803", PASSWORD, null);
        waitFor("login", AppServiceFacade::isLoggedIn);
        // No wait for the profile here: with none loaded, the row must still lead to the set page.
        openPage(PasswordFragment.class, null).findViewById(R.id.rl_transfer_password).performClick();
        next(SetPayPasswordFragment.class);
    }

    @Test
    public void wrongOldPasswordIsCountedThenLockedAndWeakNewOnesAreRefused() {
        signInNewUser("13900000802", "0");
        CommonActivity modify = openPage(ModifyPayPasswordFragment.class, null);
        type(modify, R.id.payPassword, "654321");
        // One wrong try leaves four more, and the field is cleared for the next one.
        waitFor("refusal", () -> "当前支付密码输入错误，还有4次重输机会".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) modify.findViewById(R.id.payPassword)).getText().toString());

        type(modify, R.id.payPassword, PAY_PASSWORD);
        CommonActivity set = next(SetPayPasswordFragment.class).get();
        // Six identical digits are refused as soon as the sixth is typed.
        type(set, R.id.new_password, "111111");
        assertEquals("请不要使用相同的数字", ShadowToast.getTextOfLatestToast());
        type(set, R.id.new_password, "135790");
        // A confirmation that differs is refused, and the new-password entry is shown again.
        type(set, R.id.check_password, "135791");
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.findViewById(R.id.newPasswordLayout).getVisibility());

        CommonActivity again = openPage(ModifyPayPasswordFragment.class, null);
        // Five wrong tries use up the count; each waits for the field to clear, which shows the
        // answer has come back.
        for (int i = 0; i < 5; i++) {
            type(again, R.id.payPassword, "654321");
            waitFor("answer", () -> ((TextView) again.findViewById(R.id.payPassword)).length() == 0);
        }
        assertEquals("支付密码输入错误次数过多，已被锁定，请明天再试", ShadowToast.getTextOfLatestToast());
        // Locked for the day: even the right one no longer leads on.
        type(again, R.id.payPassword, PAY_PASSWORD);
        waitFor("answer", () -> ((TextView) again.findViewById(R.id.payPassword)).length() == 0);
        // No page was started, so even the correct password did not lead on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Waits for the next page the app opens, which must show this fragment, and opens it. */
    static ActivityController<CommonActivity> next(Class<?> fragment) {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued; getNextStartedActivity then removes it, so each started
        // page is taken exactly once.
        waitFor(fragment.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("fragmentName"));
        // setup runs create, start and resume, and idle lets the fragment's posted work finish
        // before the page is returned.
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        idle();
        return page;
    }

    static void drainStarted() {
        // Each call removes one started intent, so the loop ends once the queue is empty; all the
        // work is in the condition.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Taps the field, then the digits on the app's number pad. */
    protected static void type(Activity activity, int fieldId, String digits) {
        // Tapping the middle of the field brings up the pad.
        tap(activity.findViewById(fieldId), 0.5f, 0.5f);
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.keyview);
        KeyboardView pad = null;
        // If keyview holds more than one KeyboardView, the last one is used.
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof KeyboardView) {
                pad = (KeyboardView) holder.getChildAt(i);
            }
        }
        assertTrue("number pad shown", pad != null && pad.isShown() && pad.getHeight() > 0);
        // The top 32 dp of the pad is a bar above the keys; the rest splits into four rows of
        // three keys.
        float bar = 32 * pad.getResources().getDisplayMetrics().density;
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 map to indexes 0 to 8 and 0 maps to 10, the middle of the fourth row;
            // for example '5' is index 4, column 1, row 1.
            int key = c == '0' ? 10 : c - '1';
            float keyHeight = (pad.getHeight() - bar) / 4;
            // Taps the centre of the key: for '5' on a 400 px pad with a 64 px bar, keyHeight is
            // 84, so y is (64 + 1.5 × 84) / 400 = 0.475 of the height and x is 1.5 / 3 = 0.5 of
            // the width.
            tap(pad, (key % 3 + 0.5f) / 3, (bar + (key / 3 + 0.5f) * keyHeight) / pad.getHeight());
        }
    }

    /** A finger down and up at this fraction of the view's width and height. */
    static void tap(View view, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        // The fractions become pixel positions relative to the view, as dispatchTouchEvent on the
        // view expects.
        float x = view.getWidth() * fx, y = view.getHeight() * fy;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, a short press at the same point.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool, so they are recycled once dispatched.
        down.recycle();
        up.recycle();
        // Lets the click handlers the touch triggered run before the next tap.
        idle();
    }
}
