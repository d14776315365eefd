/*
 * Tests recharging in four ways: through the cashier with a bound card, a first recharge that
 * picks a bank and binds a card, the quick-pay dialog opened from an invest screen that is short
 * of cash, and a web recharge page driven by bridge messages. accountTab and quickPayDialog build
 * the starting state. next, dialogWith and page wait for and find the next page, dialog or
 * fragment view. RechargeDialogActivity starts itself for each step, so deliver feeds that intent
 * back through a pause, newIntent and resume.
 */
package com.weltazo.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.ui.jsbridge.BridgeWebView;
import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.EnterMonthFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.RechargeActivity;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.menu.RechargeFailedPopupWindow;
import com.weltazo.app.menu.RechargePopupWindow;
import com.weltazo.app.menu.RechargeSuccessWindow;
import com.weltazo.app.menu.RechargeVerifyWindow;
import com.weltazo.app.service.RefreshFlagStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Recharge from the account tab (cashier or first recharge) and from invest screens (quick-pay dialog). */
public class RechargeTest extends AppTestCase {
    /**
     * One user and one card for every test; the card ends in 4321, which the cashier shows.
     */
    static final String MOBILE = "13900000011", CARD = "6222020000007654321";

    @Test
    public void accountTabRechargesABoundCardThroughTheCashier() {
        // 100 in cash before the recharge, so typing 500 makes the 600.00 checked below.
        ActivityController<MainTabsActivity> tabs = accountTab("100", CARD);
        CommonActivity cashier = next(tabs.get());
        String shown = screenText(cashier);
        assertTrue(shown, shown.contains("工商银行(尾号4321)") && shown.contains("单笔5万,  单日5万"));
        ((EditText) cashier.findViewById(R.id.charge_amount)).setText("500");
        // The total updates as the amount is typed: 100 + 500 = 600.00.
        assertEquals("600.00", text(cashier, R.id.total_amount_after_charged));
        // Confirming sends an SMS code; the code dialog is found by its vcode field and filled
        // from the server's last code for MOBILE.
        cashier.findViewById(R.id.confirm).performClick();
        ((EditText) dialogWith(R.id.vcode).findViewById(R.id.vcode)).setText(server.lastSmsCode(MOBILE));
        Dialog done = dialogWith(R.id.total_amount);
        assertEquals("账户总额(元):  600.00", text(done, R.id.total_amount));
        done.findViewById(R.id.btnLogin).performClick();
        assertTrue(cashier.isFinishing());
        // Pausing and resuming the tabs makes the account tab show the new balance, which may
        // arrive later, so it is waited for.
        tabs.pause().resume();
        waitFor("new balance", () -> text(tabs.get(), R.id.avaliable_amount).equals("600.00"));
        assertEquals(new BigDecimal("600.00"), server.cash(MOBILE));
    }

    @Test
    public void cashierCatchesAnAmountOverTheLimitAndShowsTheMinimumRefusal() {
        CommonActivity cashier = next(accountTab("100", CARD).get());
        EditText amount = cashier.findViewById(R.id.charge_amount);
        // 50000.01 is one cent over the 50,000 single-payment limit shown on the page, so the
        // warning shows and confirm is refused with a toast.
        amount.setText("50000.01");
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.warning).getVisibility());
        cashier.findViewById(R.id.confirm).performClick();
        assertEquals(cashier.getString(R.string.recharge_large), ShadowToast.getTextOfLatestToast());
        // 0.5 is below the 1 yuan minimum, which is refused in a dialog's message; no SMS is sent
        // for either amount.
        amount.setText("0.5");
        cashier.findViewById(R.id.confirm).performClick();
        assertEquals("充值金额最低1元", text(dialogWith(R.id.message), R.id.message));
        assertTrue(server.smsLog().isEmpty());
    }

    @Test
    public void investScreenShortOfCashRechargesInTheQuickPayDialog() {
        // Starts with 20.00 in cash and the dialog asking for the 30.00 still needed.
        ActivityController<RechargeDialogActivity> c = quickPayDialog();
        RechargeDialogActivity dialog = c.get();
        dialog.findViewById(R.id.rechargeButton).performClick();
        // Each step restarts the dialog activity; deliver hands that intent back so the next
        // window shows.
        deliver(c);
        View verify = page(dialog, RechargeVerifyWindow.class);
        // The bank phone is shown masked, with the first three and last four digits of MOBILE.
        assertEquals("验证码已发送到银行预留手机139****0011", text(verify, R.id.vcode_msg));
        EditText code = verify.findViewById(R.id.inputEditText);
        // Picks a code that cannot match the one sent: 654321 if the real code is 123456,
        // otherwise 123456.
        code.setText(server.lastSmsCode(MOBILE).equals("123456") ? "654321" : "123456");
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getText().toString());
        // A refused code clears the field and charges nothing.
        assertEquals(new BigDecimal("20.00"), server.cash(MOBILE));
        // The right code is submitted as it is typed, with no button, just as the wrong one was.
        code.setText(server.lastSmsCode(MOBILE));
        deliver(c);
        View success = page(dialog, RechargeSuccessWindow.class);
        assertEquals("充值金额(元)：30.00", text(success, R.id.rechargeAmount));
        // 20.00 + 30.00 = 50.00; the total is filled in later than the amount, so it is waited
        // for.
        waitFor("total", () -> text(success, R.id.accountAmount).equals("账户总额(元)：50.00"));
    }

    @Test
    public void quickPayDialogShowsTheGatewayRefusalInTheFailureWindow() {
        ActivityController<RechargeDialogActivity> c = quickPayDialog();
        RechargeDialogActivity dialog = c.get();
        ((EditText) page(dialog, RechargePopupWindow.class).findViewById(R.id.inputEditText)).setText("0.5");
        // The 0.5 typed into the amount window is sent and refused with the minimum-amount
        // message, which shows in the failure window.
        dialog.findViewById(R.id.rechargeButton).performClick();
        deliver(c);
        View failed = page(dialog, RechargeFailedPopupWindow.class);
        assertEquals("充值金额最低1元", text(failed, R.id.failed_message));
        // The failure window's button goes back, through deliver, to the amount tab.
        failed.findViewById(R.id.rechargeButton).performClick();
        deliver(c);
        assertEquals(RechargeDialogActivity.TAB_AMOUNT, ((ViewPager) dialog.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void firstRechargeChoosesTheBankAndBindsTheCard() {
        // No cash and no card, so the recharge tap opens the first-recharge amount page.
        CommonActivity amountPage = next(accountTab("0", null).get());
        ((EditText) amountPage.findViewById(R.id.rechargeAmount)).setText("800");
        // Continuing before a bank is chosen keeps the page and asks for one.
        amountPage.findViewById(R.id.rl_tyj).performClick();
        assertTrue(screenText(amountPage).contains("请选择银行"));
        amountPage.findViewById(R.id.ll_rl_bank).performClick();
        // A 50 px upward drag moves the wheel one row, and the bank it lands on is chosen.
        turnWheelOneStep(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv));
        assertTrue(screenText(amountPage).contains("工商银行\n充值限额(元): 单笔5万,  单日5万"));
        amountPage.findViewById(R.id.rl_tyj).performClick();
        // The bind intent is peeked so it can be passed to receiveResult later; next then takes it
        // from the queue.
        Intent toBind = shadowOf(amountPage).peekNextStartedActivity();
        CommonActivity bind = next(amountPage);
        ((EditText) bind.findViewById(R.id.inputBankCode)).setText("6222020000009999888");
        ((EditText) bind.findViewById(R.id.inputPhone)).setText("13700000011");
        ((EditText) bind.findViewById(R.id.inputPayPassword)).setText("999999");
        bind.findViewById(R.id.rl_tyj).performClick();
        // A wrong pay password is refused with a toast; the code dialog only follows the right
        // one.
        waitFor("pay password refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.inputPayPassword)).setText(PAY_PASSWORD);
        bind.findViewById(R.id.rl_tyj).performClick();
        ((EditText) dialogWith(R.id.vcode).findViewById(R.id.vcode)).setText(server.lastSmsCode("13700000011"));
        Dialog done = dialogWith(R.id.total_amount);
        assertEquals("账户总额(元):  800.00", text(done, R.id.total_amount));
        done.findViewById(R.id.btnLogin).performClick();
        // The bind page ends with result 200, and handing that result to the amount page finishes
        // it.
        assertEquals(200, shadowOf(bind).getResultCode());
        shadowOf(amountPage).receiveResult(toBind, 200, null);
        assertTrue(amountPage.isFinishing());
        // 0 in cash plus the 800 recharged.
        assertEquals(new BigDecimal("800.00"), server.cash(MOBILE));
    }

    @Test
    public void webRechargePageClosesWhenThePageReportsSuccess() throws Exception {
        signInNewUser(MOBILE, "0");
        Intent open = new Intent().putExtra("url", server.baseUrl() + "/web/bankCard/charge/landing");
        RechargeActivity web = Robolectric.buildActivity(RechargeActivity.class, open).setup().get();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.html5)).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The task handler's data is itself a JSON string, hence the doubled escaping: action bind
        // with extra path /web/bankCard/bind.
        post.invoke(bridge, "{\"handlerName\":\"task\",\"data\":\"{\\\"action\\\":\\\"bind\\\",\\\"extra\\\":{\\\"path\\\":\\\"/web/bankCard/bind\\\"}}\"}");
        idle();
        // After bind, the web view keeps the current token among its parameters for that path.
        assertEquals(AppConfig.getToken(), ((Map<?, ?>) ((BridgeWebView) web.findViewById(R.id.html5)).pathParams.get("/web/bankCard/bind")).get("token"));
        // chargeSuccess finishes the page and sets MyAccountFragment2's refresh flag.
        post.invoke(bridge, "{\"handlerName\":\"task\",\"data\":\"{\\\"action\\\":\\\"chargeSuccess\\\"}\"}");
        idle();
        assertTrue(web.isFinishing());
        assertTrue(RefreshFlagStore.getRefreshFlag(MyAccountFragment2.class, false));
    }

    /** A signed-in user (with a bound card unless cardNo is null) on the account tab, after tapping recharge. */
    private ActivityController<MainTabsActivity> accountTab(String cash, String cardNo) {
        // cash is the starting balance, given as text; a null cardNo leaves the user without a
        // bound card.
        signInNewUser(MOBILE, cash);
        server.verifyUser(MOBILE, "李四", "110101199003071233", cardNo);
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // The third indicator opens the account tab, and its recharge row is then tapped.
        tabs.get().findViewById(R.id.id_indicator_three).performClick();
        tabs.get().findViewById(R.id.ll_recharge).performClick();
        return tabs;
    }

    /** The monthly-loan invest page's "max" with 20.00 on hand asks for 30.00 more; its dialog is confirmed. */
    private ActivityController<RechargeDialogActivity> quickPayDialog() {
        signInNewUser(MOBILE, "20");
        server.verifyUser(MOBILE, "李四", "110101199003071233", CARD);
        CommonActivity invest = openPage(EnterMonthFragment.class, null);
        // Waits for the 20.00 balance to show before max is tapped.
        waitFor("balance", () -> screenText(invest).contains("20.00"));
        invest.findViewById(R.id.rl_max).performClick();
        // Confirms the dialog that max opens; the activity that confirming starts is the recharge
        // dialog.
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        ActivityController<RechargeDialogActivity> c =
                Robolectric.buildActivity(RechargeDialogActivity.class, shadowOf(invest).getNextStartedActivity()).setup();
        idle();
        // 30.00 is the amount still needed to reach max.
        assertTrue(screenText(c.get()).contains("账户余额不足，请充值\n说明\n30.00"));
        return c;
    }

    /** The dialog activity is singleTop: the intent it starts on itself comes back through onNewIntent. */
    private static void deliver(ActivityController<RechargeDialogActivity> c) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent, so the lambda stores it in the one-element
        // array; a lambda cannot assign a local variable.
        waitFor("dialog page", () -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        // A singleTop activity in front receives a new intent between pause and resume, so the
        // calls come in this order.
        c.pause().newIntent(next[0]).resume();
        idle();
    }

    /** The next page opened from this one (the main tabs also offer the gesture setup: passed over). */
    private static CommonActivity next(Activity from) {
        Intent[] next = new Intent[1];
        // Started intents without fragmentName are removed and skipped while waiting.
        waitFor("next page", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].hasExtra("fragmentName"));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next[0]).setup().get();
        idle();
        return page;
    }

    private static Dialog dialogWith(int id) {
        // Only a showing dialog that contains id counts, so earlier dialogs are passed over.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static View page(RechargeDialogActivity dialog, Class<?> cls) {
        // Window fragments are found by class; if none matches, the test fails with the class
        // name.
        for (Fragment f : dialog.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static void turnWheelOneStep(View wheel) {
        long t = SystemClock.uptimeMillis();
        // Down at y 200, a move to 150 half a second later, and up one second after the down: a 50
        // px upward drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 150, 0));
        // Advances the main looper one second so the wheel's scroll settles and it picks a row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(Object holder, int id) {
        // Looks the id up in an Activity, a Dialog or otherwise a View; any other holder fails the
        // cast.
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id)
                : holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
