package com.weltazo.app.ding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.EnterDingFragment;
import com.weltazo.app.activity.FinancePlanDetailFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.bean.FinancePlan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Fixed-term plans, appointments and my plans; a tall screen lays out whole lists. */
@Config(qualifiers = "w360dp-h4000dp")
public class DingTest extends AppTestCase {
    static final String MOBILE = "13900000001";

    @Test
    public void investsFromTheHomeTabWithACouponBeforeTheReleaseAndTheHoldingWaitsADayForInterest() {
        // The tabs built next reuse the session this login leaves behind.
        signInNewUser(MOBILE, "50000");
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        waitFor("channels", () -> shown(tabs, "定存宝") != null);
        click(shown(tabs, "定存宝"));
        Activity intro = next(tabs).get();                      // first visit: the plan intro
        intro.findViewById(R.id.ll_deposit).performClick();
        Activity list = next(intro).get();
        waitFor("plans", () -> shown(list, "投资期限3个月") != null);
        click(shown(list, "投资期限3个月"));
        Activity enter = next(list).get();
        // Waiting for the coupon count means the coupon list has been bound before the amount is
        // typed, so the page can pick a coupon for it.
        waitFor("coupons", () -> shown(enter, "2张可用") != null);
        balanceShown(enter);
        type(enter, R.id.invest_amount_text, "5000");
        // Typing alone updates the forecast: 106.25 plus 12.50 is the 118.75 the order page adds
        // to the 5000 principal.
        assertTrue(screenText(enter), screenText(enter).contains("到期收益：106.25元+12.50元"));
        assertNotNull(shown(enter, "抵50.00元(满5000元可用)"));  // the best coupon the amount reaches
        enter.findViewById(R.id.cun_button).performClick();
        Activity order = next(enter).get();
        assertTrue(screenText(order), screenText(order).contains("5000.00元＋118.75元＝5118.75元"));
        // The coupon reduces what is paid: 50000 minus 5000 plus 50 leaves 45050.
        assertEquals(new BigDecimal("45050.00"), server.cash(MOBILE));  // 5000 less the 50 coupon

        Activity mine = openMyPlans(tabs);                      // the round opened today and earns from tomorrow
        waitFor("holding", () -> shown(mine, "等待计息") != null);
        String text = screenText(mine);
        // The row shows the amount grouped with a comma, both rates, and the 106.25 expected
        // return before interest starts.
        assertTrue(text, text.contains("5,000.00\n9.50%+1.00%\n") && text.contains("预期收益(元)\n106.25\n等待计息"));
        click(shown(mine, "等待计息"));
        Activity waiting = next(mine).get();
        waitFor("waiting page", () -> screenText(waiting).contains("即将开始计息\n投资金额(元)\n5,000.00\n投资期限\n3个月"));

        server.advanceDays(1);
        Activity later = openMyPlans(tabs);
        waitFor("earning", () -> shown(later, "正在计息") != null);
    }

    @Test
    public void booksAnAppointmentWithACouponAndCancelsIt() {
        signInNewUser(MOBILE, "50000");
        Intent plans = new Intent().putExtra("position", 1);  // as the home channel opens it
        Activity list = Robolectric.buildActivity(MyDingIndexActivity.class, plans).setup().get();
        waitFor("plans", () -> shown(list, "预约") != null);
        list.findViewById(R.id.bar_cancel).performClick();
        Activity products = next(list).get();
        waitFor("products", () -> shown(products, "投资期限6个月 位预期年化收益率10.00%") != null);
        click(shown(products, "投资期限6个月 位预期年化收益率10.00%"));
        Activity book = next(products).get();
        waitFor("coupons", () -> shown(book, "2张可用") != null);
        balanceShown(book);
        // An amount far above the 50000 balance; the page clears the field instead of moving on.
        type(book, R.id.invest_amount_text, "99999999999");
        book.findViewById(R.id.cun_button).performClick();
        assertEquals("", ((EditText) book.findViewById(R.id.invest_amount_text)).getText().toString());  // refused, typed again
        type(book, R.id.invest_amount_text, "2000");
        book.findViewById(R.id.cun_button).performClick();
        Activity order = next(book).get();
        assertTrue(screenText(order), screenText(order).contains("存入期限：6个月"));
        // 2000 with a 20 coupon off costs 1980, so 50000 becomes 48020.
        assertEquals(new BigDecimal("48020.00"), server.cash(MOBILE));  // 2000 less the 20 coupon

        Activity mine = openMyPlans(Robolectric.buildActivity(MainTabsActivity.class).setup().get());
        waitFor("appointment", () -> shown(mine, "预约申请中") != null);
        click(shown(mine, "预约申请中"));
        Activity appointment = next(mine).get();
        waitFor("appointment", () -> screenText(appointment).contains("预约金额(元)\n2,000.00\n投资期限\n6个月"));
        appointment.findViewById(R.id.bar_right_menu).performClick();
        // dialog waits until a shown dialog has an ok view, which skips a request's loading
        // dialog.
        Dialog confirm = dialog("cancel prompt");
        assertEquals("你预约时本金券抵扣了20.00元，取消预约该本金券将作废", ((TextView) confirm.findViewById(R.id.message)).getText());
        confirm.findViewById(R.id.ok).performClick();
        waitFor("cancelled", () -> ShadowToast.showedToast("取消预约成功"));
        // The 1980 paid comes back in full, restoring 50000, while the prompt above says the
        // coupon is voided.
        assertEquals(new BigDecimal("50000.00"), server.cash(MOBILE));
    }

    @Test
    public void setsAndCancelsAReinvestOptionThenRedeemsWithSmsCodeAndPayPasswordAndIsPaidADayLater() throws Exception {
        signInNewUser(MOBILE, "50000");
        // Setup goes straight through ApiClient: 3000 into the first listed plan with 0 in place
        // of a coupon id, then a day on.
        FinancePlan plan = ApiClient.listFinancePlans(1, 10).getList().get(0);
        ApiClient.investFinancePlan(plan.getId(), 3000, 0);
        server.advanceDays(1);                                  // past the round's release: earning
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        Activity mine = openMyPlans(tabs);
        waitFor("holding", () -> shown(mine, "正在计息") != null);
        click(shown(mine, "正在计息"));
        // Kept as a controller so the detail page can be paused and resumed later.
        ActivityController<? extends Activity> detail = next(mine);
        waitFor("detail", () -> shown(detail.get(), "可续投") != null);
        detail.get().findViewById(R.id.reInvestBtn).performClick();
        Activity select = next(detail.get()).get();
        // 3,071.25 is the 3000 principal plus 71.25 interest for the three-month term.
        waitFor("options", () -> screenText(select).contains("续投金额：3,071.25元（本息续投）\n72.94\n3个月"));
        select.findViewById(R.id.ll_deposit).performClick();
        dialog("confirm").findViewById(R.id.ok).performClick();
        waitFor("reinvest set", () -> ShadowToast.showedToast("申请成功"));

        detail.pause().resume();                                // back on the holding, which reloads
        waitFor("reinvest row", () -> shown(detail.get(), "续投详情") != null);
        click(shown(detail.get(), "续投详情"));
        Activity reinvest = next(detail.get()).get();
        waitFor("reinvest detail", () -> screenText(reinvest).contains("3,071.25\n平台收益率\n+1.00%\n3个月\n72.94"));
        reinvest.findViewById(R.id.cancleReInvest).performClick();
        dialog("confirm").findViewById(R.id.ok).performClick();
        waitFor("reinvest cancelled", () -> ShadowToast.showedToast("成功取消续投"));

        detail.get().findViewById(R.id.bar_right_menu).performClick();
        Activity redeem = next(detail.get()).get();
        // The lines +3,000.00, +0.00, -0.00 and -30.00 add up to the 2,970.00 shown.
        assertTrue(screenText(redeem), screenText(redeem).contains("+ 3,000.00\n+ 0.00\n- 0.00\n- 30.00\n2,970.00"));
        type(redeem, R.id.rl_pay_password_text, PAY_PASSWORD);
        redeem.findViewById(R.id.sendBtn).performClick();
        waitFor("code", () -> server.lastSmsCode(MOBILE) != null);
        type(redeem, R.id.rl_phone_verify_code_text, server.lastSmsCode(MOBILE));
        redeem.findViewById(R.id.submit_btn).performClick();
        waitFor("redeem applied", () -> ShadowToast.showedToast("赎回成功"));
        Activity applied = openMyPlans(tabs);
        waitFor("redeeming row", () -> shown(applied, "赎回中") != null);
        click(shown(applied, "赎回中"));
        Activity redeeming = next(applied).get();
        waitFor("redeeming page", () -> screenText(redeeming).contains("预计到账金额（元）2970.00\n投资金额(元)\n3,000.00"));
        // Until the redeem settles, cash stays at 50000 less the 3000 invested.
        assertEquals(new BigDecimal("47000.00"), server.cash(MOBILE));

        server.advanceDays(1);                                  // the redeem settles
        Activity settled = openMyPlans(tabs);
        waitFor("redeemed row", () -> screenText(settled).contains("赎回到账(元)\n2,970.00\n已赎回"));
        // The 2970 arrives a day later: 47000 plus 2970 is 49970.
        assertEquals(new BigDecimal("49970.00"), server.cash(MOBILE));
    }

    @Test
    public void withReinvestSetTheHoldingIsReinvestingAtMaturityThenRollsIntoANewTerm() throws Exception {
        signInNewUser(MOBILE, "50000");
        FinancePlan plan = ApiClient.listFinancePlans(1, 10).getList().get(0);
        int id = ApiClient.investFinancePlan(plan.getId(), 3000, 0).getId();
        server.advanceDays(1);
        // The 6 matches the six-month term the holding later rolls into.
        ApiClient.addFinancePlanReinvest("" + id, "6");         // the screens that set it are tested above
        server.advanceDays(90);                                 // the 3-month term ends
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        Activity mine = openMyPlans(tabs);
        waitFor("reinvesting row", () -> shown(mine, "续投中") != null);
        click(shown(mine, "续投中"));
        Activity reinvesting = next(mine).get();
        // 71.25 is the same interest that makes up the 3,071.25 rolled over below.
        waitFor("reinvesting page", () -> screenText(reinvesting).contains("项目到期续投中，预计1工作日后开始计息\n投资金额(元)\n3,000.00\n累计收益(元)\n71.25"));

        server.advanceDays(1);                                  // principal and interest roll into 6 months
        Activity rolled = openMyPlans(tabs);
        // The new term holds 3000 plus 71.25 at 10.00%; cash stays 47000 because nothing was paid
        // out.
        waitFor("new term", () -> screenText(rolled).contains("3,071.25\n10.00%\n"));
        assertTrue(screenText(rolled), screenText(rolled).contains("已到期"));
        assertEquals(new BigDecimal("47000.00"), server.cash(MOBILE));
    }

    @Test
    public void investAmountsUnderTheMinimumOrAboveTheBalanceAreStoppedBeforeSending() throws Exception {
        // 3000 cash tests both limits: 500 is under the 1000 minimum, and 5000 less the 50 coupon
        // is 4950, above the balance.
        signInNewUser(MOBILE, "3000");
        server.verifyUser(MOBILE, "张三", "110101199003071233", "6222020000007654321");
        Activity enter = openPlan();
        type(enter, R.id.invest_amount_text, "500");
        enter.findViewById(R.id.cun_button).performClick();
        // The minimum message is read from the toast layout inside the page and only has to
        // mention 1000.
        String shown = viewText(enter.findViewById(R.id.toast_layout_root));
        assertTrue(shown, shown.contains("1000"));
        assertEquals("", ((EditText) enter.findViewById(R.id.invest_amount_text)).getText().toString());

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);  // the button comes back after a tap
        type(enter, R.id.invest_amount_text, "5000");               // 3000 cash and a 50 coupon
        enter.findViewById(R.id.cun_button).performClick();
        Dialog recharge = dialog("recharge prompt");
        assertEquals("余额不足，请充值", ((TextView) recharge.findViewById(R.id.message)).getText());
        // No holding exists, so neither attempt reached the server's invest call.
        assertEquals(0, ApiClient.listFinancePlanShares(1, 10).getList().size());
    }

    @Test
    public void aCouponUsedMeanwhileIsRefusedByTheServerOnThePage() throws Exception {
        signInNewUser(MOBILE, "50000");
        Activity enter = openPlan();
        type(enter, R.id.invest_amount_text, "5000");
        // While the page waits with 5000 typed, the first listed coupon is spent by a direct
        // invest in the same plan, so the page's own submit meets an already used coupon.
        int coupon = ApiClient.listCouponsByType(1, 1, 10).getList().get(0).getId();
        ApiClient.investFinancePlan(((FinancePlan) enter.getIntent().getSerializableExtra("FinancePlan")).getId(), 5000, coupon);
        enter.findViewById(R.id.cun_button).performClick();
        waitFor("refusal", () -> ShadowToast.showedToast("本金券已使用或已过期"));
        // Only the direct invest was charged: 50000 minus 4950 is 45050.
        assertEquals(new BigDecimal("45050.00"), server.cash(MOBILE));
    }

    @Test
    public void redeemingWantsThePayPasswordAndSmsCodeAndTheServerRefusesWrongOnes() throws Exception {
        signInNewUser(MOBILE, "50000");
        FinancePlan plan = ApiClient.listFinancePlans(1, 10).getList().get(0);
        int id = ApiClient.investFinancePlan(plan.getId(), 3000, 0).getId();
        server.advanceDays(1);
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("id", id);
        Activity detail = openPage(FinancePlanDetailFragment.class, extras);
        waitFor("detail", () -> shown(detail, "可续投") != null);
        detail.findViewById(R.id.bar_right_menu).performClick();
        Activity redeem = next(detail).get();
        // With both fields empty, submit and send are refused on the page with toasts, before any
        // request.
        redeem.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        redeem.findViewById(R.id.sendBtn).performClick();
        assertEquals("请先输入支付密码", ShadowToast.getTextOfLatestToast());
        type(redeem, R.id.rl_pay_password_text, "654321");
        redeem.findViewById(R.id.sendBtn).performClick();
        // A wrong pay password is refused by the server, and no SMS code is issued, as the next
        // line checks.
        waitFor("refusal", () -> ShadowToast.showedToast("支付密码错误"));
        assertEquals(null, server.lastSmsCode(MOBILE));
        type(redeem, R.id.rl_pay_password_text, PAY_PASSWORD);
        type(redeem, R.id.rl_phone_verify_code_text, "000000");
        redeem.findViewById(R.id.submit_btn).performClick();
        waitFor("refusal", () -> ShadowToast.showedToast("验证码错误"));
        // Neither refused redeem changed the balance: still 50000 less the 3000 invested.
        assertEquals(new BigDecimal("47000.00"), server.cash(MOBILE));
    }

    /** Account tab, my investments, my plans: the way the app reaches MyDingListFragment. */
    private Activity openMyPlans(MainTabsActivity tabs) {
        tabs.findViewById(R.id.id_indicator_three).performClick();
        // The available amount filling shows the account page has loaded the user before the asset
        // row is tapped.
        waitFor("account", () -> ((TextView) tabs.findViewById(R.id.avaliable_amount)).length() > 0);
        tabs.findViewById(R.id.ll_my_asset).performClick();
        Activity investments = next(tabs).get();
        investments.findViewById(R.id.rl_a).performClick();
        return next(investments).get();
    }

    /** The invest page as a plan row opens it, for the open 3-month plan. */
    private Activity openPlan() throws Exception {
        FinancePlan plan = ApiClient.listFinancePlans(1, 10).getList().get(0);
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("id", plan.getId());
        extras.put("FinancePlan", ApiClient.getFinancePlan(plan.getId()));
        Activity enter = openPage(EnterDingFragment.class, extras);
        waitFor("coupons", () -> screenText(enter).contains("张可用"));
        balanceShown(enter);
        return enter;
    }

    /** Waits for the page's reload of the user, whose cash its amount checks use. */
    private void balanceShown(Activity page) {
        // %,.2f groups thousands and keeps two decimals, so 50000 is expected as 50,000.00 in the
        // default locale.
        String cash = String.format("%,.2f", server.cash(MOBILE));
        waitFor("balance " + cash, () -> cash.equals(((TextView) page.findViewById(R.id.account_balance)).getText().toString()));
    }

    /** The next screen the activity starts (the gesture prompt after a login aside), created and resumed. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> next(Activity from) {
        // A one-element array lets the lambda hand back the intent it accepts.
        Intent[] started = new Intent[1];
        waitFor("next screen", () -> {
            // Drains queued starts, dropping any whose class name contains Gesture, and stops at
            // the first other one; later intents stay queued.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (!i.getComponent().getClassName().contains("Gesture")) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        try {
            // The class is loaded from the intent's component name, so only explicit intents can
            // be followed.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, started[0]).setup();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message dialog now shown (not the loading dialog of a request). */
    private static Dialog dialog(String what) {
        waitFor(what, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ok) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Hides AppTestCase.type with the same signature and casts to EditText, so the ids given here
     * must be edit fields.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A shown TextView with exactly this text, after a frame has laid out what changed. */
    private static View shown(Activity activity, String text) {
        // Advancing the looper 20 ms runs a pending frame, so views changed by earlier results are
        // laid out before the search.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order, skipping any subtree that is not VISIBLE; returns the first
     * TextView whose trimmed text equals the target, or null.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps the row or item that holds this view. */
    private static void click(View view) {
        // Climbs to the nearest ancestor with a click listener, such as a list row around a label;
        // the view must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
