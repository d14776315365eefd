/*
 * Runs the monthly-interest loan flows through the app's screens against a test server. A fresh
 * user is signed in with a balance, screens are reached by clicking through with tap or opened
 * directly with openPage, and results are checked in screen text, toasts and the server's account
 * figures. row finds the list item backing a row, tap clicks and builds whatever activity the
 * click started, and waitFor holds off until asynchronous loading has filled a screen. Set-up a
 * test is not about, such as holding a share or putting one on offer, goes straight through
 * ApiClient and server calls.
 */
package com.weltazo.app.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CashMonthFragment;
import com.weltazo.app.activity.EnterMonthFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.NextReturnTabFragment;
import com.weltazo.app.activity.control.ChannelInfo;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.ShareRepay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Monthly-interest loans, the user's loan shares, transfers and the repayment schedule. */
public class LoanJobsTest extends AppTestCase {
    /**
     * Two separate accounts, so the transfer test can sell from one and buy with the other.
     */
    static final String ME = "13900000001", SELLER = "13900000002";
    /**
     * Milliseconds in a day. Dividing the current time by it and multiplying back truncates to the
     * start of the UTC day: 1.5 days gives 86,400,000.
     */
    static final long DAY = 86400000L;

    @Test
    public void investsInALoanWithACouponFromTheHomeChannel() throws Exception {
        signInNewUser(ME, "20000");
        MainTabsActivity tabs = tabs();
        // Channel code 2 is the one whose button leads into the monthly loans.
        waitFor("month channel", () -> row(tabs, ChannelInfo.class, c -> c.getCode() == 2) != null);
        Activity intro = tap(tabs, row(tabs, ChannelInfo.class, c -> c.getCode() == 2).findViewById(R.id.btn));
        Activity list = tap(intro, intro.findViewById(R.id.ll_deposit));
        waitFor("loans", () -> row(list, Loan.class, l -> true) != null);
        Activity detail = tap(list, row(list, Loan.class, l -> true).findViewById(R.id.rl_d3));
        waitFor("loan", () -> screenText(detail).contains("20,000.00元可投"));
        Activity borrower = tap(detail, detail.findViewById(R.id.project_detail_click));
        waitFor("borrower", () -> screenText(borrower).contains("个人消费借款\n"));
        Activity investors = tap(detail, detail.findViewById(R.id.history_click));
        waitFor("investors", () -> screenText(investors).contains("30,000.00"));

        Activity enter = tap(detail, detail.findViewById(R.id.btn_invest));
        // (?s) lets the dots span line breaks, so the amount range and the coupon count may sit in
        // different views.
        waitFor("loan and coupons", () -> screenText(enter).matches("(?s).*50~10,000.00.*2张可用.*"));
        enter.findViewById(R.id.rl_bonus).performClick();
        // Opening the coupon picker and turning the wheel one item selects a coupon; the success
        // screen then shows 600.00 added to the 5,000.00 return.
        turnWheel();
        type(enter, R.id.invest_amount_text, "5000");
        Activity success = tap(enter, enter.findViewById(R.id.btn_confirm_invest));
        assertTrue(screenText(success).contains("预期收益：5,000.00元+600.00元=5,600.00元"));
        assertEquals("15050.00", server.cash(ME).toPlainString());
    }

    @Test
    public void redeemsAShareFromMyLoanSharesAndCancelsIt() throws Exception {
        signInNewUser(ME, "20000");
        int share = holdShare();
        Activity mine = myInvestments();
        Activity shares = tap(mine, mine.findViewById(R.id.rl_c));
        waitFor("my shares", () -> row(shares, LoanShare.class, s -> true) != null);
        Activity detail = tap(shares, row(shares, LoanShare.class, s -> true).findViewById(R.id.ll_item1));
        // The first repayment falls 30 days after today's truncated date, formatted by %tF as
        // year-month-day.
        String due = String.format("%tF", System.currentTimeMillis() / DAY * DAY + 30 * DAY);
        waitFor("schedule", () -> screenText(detail).contains(due + "\n") && screenText(detail).contains("￥50.00"));

        Activity cash = tap(detail, detail.findViewById(R.id.bar_right_menu));
        type(cash, R.id.rl_pay_password_text, PAY_PASSWORD);
        cash.findViewById(R.id.sendBtn).performClick();
        waitFor("code", () -> server.lastSmsCode(ME) != null);
        type(cash, R.id.rl_phone_verify_code_text, server.lastSmsCode(ME));
        cash.findViewById(R.id.submit_btn).performClick();
        // The cash-out screen finishes only once the server accepts the redeem.
        waitFor("redeemed", cash::isFinishing);
        assertEquals("赎回成功", ShadowToast.getTextOfLatestToast());

        // Reopening the same row now shows the share on offer, with a cancel button.
        Activity offered = tap(shares, row(shares, LoanShare.class, s -> true).findViewById(R.id.ll_item1));
        waitFor("on offer", () -> screenText(offered).contains("取消赎回"));
        offered.findViewById(R.id.v_loanShareCancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("cancelled", offered::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ApiClient.getLoanShare(share).getStatusCode());
    }

    @Test
    public void buysAShareFromTheTransferList() throws Exception {
        signInNewUser(SELLER, "20000");
        int share = holdShare();
        // The pay-password check comes first because the redeem needs the SMS code it leads to;
        // the last test shows no code is sent after a wrong pay password.
        ApiClient.checkPayPassword(share, PAY_PASSWORD);
        ApiClient.redeemLoanShare(share, PAY_PASSWORD, server.lastSmsCode(SELLER), "0");
        signInNewUser(ME, "20000");
        // Position 3 opens the page whose left bar button leads to the transfer list.
        Activity months = Robolectric.buildActivity(MyDingIndexActivity.class, new Intent().putExtra("position", 3)).setup().get();
        Activity transfers = tap(months, months.findViewById(R.id.bar_btn_left));
        waitFor("offers", () -> row(transfers, LoanShare.class, s -> true) != null);
        Activity detail = tap(transfers, row(transfers, LoanShare.class, s -> true).findViewById(R.id.rl_d3));
        waitFor("offer", () -> screenText(detail).contains("项目："));
        Activity buy = tap(detail, detail.findViewById(R.id.btn_invest));
        waitFor("balance", () -> screenText(buy).contains("可用余额（元）：20,000.00"));
        buy.findViewById(R.id.btn_confirm_invest).performClick();
        waitFor("bought", buy::isFinishing);
        // The buyer pays the full 5000 for the share: 20000 - 5000 = 15000.
        assertEquals("15000.00", server.cash(ME).toPlainString());
        // The seller invested 5000 and receives it back less a 25 commission: 20000 - 5000 + 4975
        // = 19975.
        assertEquals("19975.00", server.cash(SELLER).toPlainString());
    }

    @Test
    public void repaymentPagesShowTheNext15And30Days() throws Exception {
        signInNewUser(ME, "20000");
        List<Loan> loans = ApiClient.listLoans(1, 10, false).getList();
        ApiClient.investLoan(loans.get(0).getId(), 5000, 0);
        ApiClient.investLoan(loans.get(1).getId(), 5000, 0);
        // The first loan is filled three days before the second, so their first repayments are
        // three days apart, as the two dates below show.
        server.fillLoan(loans.get(0).getId());
        server.advanceDays(3);
        server.fillLoan(loans.get(1).getId());
        server.advanceDays(13);
        long today = System.currentTimeMillis() / DAY * DAY;
        String first = String.format("%tF", today + 30 * DAY), second = String.format("%tF", today + 33 * DAY);

        Activity mine = myInvestments();
        Activity next = tap(mine, mine.findViewById(R.id.other_record));
        waitFor("all", () -> row(next, ShareRepay.Repay.class, r -> true) != null);
        next.findViewById(R.id.theme_title).performClick();
        next.findViewById(R.id.rl_choose_15).performClick();
        // Fifteen days hold only the first loan's 50.00, and the next line checks that the later
        // date is left out.
        waitFor("15 days", () -> screenText(next).contains("未来十五天回款") && screenText(next).contains("（元）\n50.00\n"));
        assertTrue(screenText(next).contains(first) && !screenText(next).contains(second));
        next.findViewById(R.id.theme_title).performClick();
        next.findViewById(R.id.rl_choose_30).performClick();
        // A month holds both repayments: 50.00 + 47.92 = 97.92.
        waitFor("30 days", () -> screenText(next).contains("未来一个月回款") && screenText(next).contains("（元）\n97.92\n"));
        assertTrue(screenText(next).contains(second + "\n47.92"));

        // With no extras the tab page lists every pending repayment in date order.
        Activity byTab = openPage(NextReturnTabFragment.class, null);
        waitFor("all repayments", () -> screenText(byTab).contains(first + "\n50.00\n待回款\n" + second + "\n47.92"));
    }

    @Test
    public void investChecksTheAmountAndShowsTheServersRefusal() throws Exception {
        signInNewUser(ME, "20000");
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("id", ApiClient.listLoans(1, 10, false).getList().get(0).getId());
        Activity enter = openPage(EnterMonthFragment.class, extras);
        waitFor("loan, coupons and balance", () -> screenText(enter).matches("(?s).*50~10,000.00.*2张可用.*")
                && screenText(enter).contains("20,000.00"));
        // Each pair is an amount and the message it must produce: 30 is below the 50 minimum and
        // 10001 above the 10,000 maximum shown.
        String[][] refused = {{"30", "购买金额不能低于50"}, {"10001", "超过可投金额，请重新输入"}};
        for (String[] r : refused) {
            type(enter, R.id.invest_amount_text, r[0]);
            enter.findViewById(R.id.btn_confirm_invest).performClick();
            assertTrue(screenText(enter).contains(r[1]));
        }
        enter.findViewById(R.id.rl_bonus).performClick();
        turnWheel();
        type(enter, R.id.invest_amount_text, "3000");
        enter.findViewById(R.id.btn_confirm_invest).performClick();
        // With a coupon selected, 3000 passes the range check but not the coupon's 5000 threshold.
        assertTrue(screenText(enter).contains("该本金券需投资满5000元才可用"));

        // The server refuses its next call on this path with this code and message, so the toast
        // must carry the server's text and the balance must stay whole.
        server.failNext("/m/18", 2002, "该借款已满标");
        type(enter, R.id.invest_amount_text, "5000");
        enter.findViewById(R.id.btn_confirm_invest).performClick();
        waitFor("refusal", () -> "该借款已满标".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20000.00", server.cash(ME).toPlainString());
    }

    @Test
    public void redeemRefusesAWrongPayPasswordOrCode() throws Exception {
        signInNewUser(ME, "20000");
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("id", holdShare());
        // These are the extras the cash-out screen reads; 4975 is the 5000 share less the 25
        // commission.
        extras.put("captcha", true);
        extras.put("discount", "0.00");
        extras.put("balanceIncrease", "4975.00");
        extras.put("commission", "25.00");
        Activity cash = openPage(CashMonthFragment.class, extras);
        cash.findViewById(R.id.sendBtn).performClick();
        // The code button refuses to send before a pay password is typed.
        assertEquals("请先输入支付密码", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.rl_pay_password_text, "654321");
        cash.findViewById(R.id.sendBtn).performClick();
        waitFor("refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong pay password stops the flow before any SMS is sent.
        assertNull(server.lastSmsCode(ME));

        type(cash, R.id.rl_pay_password_text, PAY_PASSWORD);
        cash.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        cash.findViewById(R.id.sendBtn).performClick();
        waitFor("code", () -> server.lastSmsCode(ME) != null);
        // Picks whichever of two fixed codes differs from the real one, so the entry is certain to
        // be wrong.
        type(cash, R.id.rl_phone_verify_code_text, "000000".equals(server.lastSmsCode(ME)) ? "111111" : "000000");
        cash.findViewById(R.id.submit_btn).performClick();
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the share is still repaying and has not been put on offer.
        assertEquals("回款中", ApiClient.listLoanShares(1, 10).getList().get(0).getStatus());
    }

    /** Invests 5000 in the first open loan through the app's API and lets others fund the rest; the share's id. */
    private int holdShare() throws Exception {
        // Takes the first loan and the first share, which relies on the freshly signed-in user
        // holding no other shares.
        int loan = ApiClient.listLoans(1, 10, false).getList().get(0).getId();
        ApiClient.investLoan(loan, 5000, 0);
        server.fillLoan(loan);
        return ApiClient.listLoanShares(1, 10).getList().get(0).getId();
    }

    /** The main tabs, after the offer to set a gesture lock (half a second on) has opened. */
    private static MainTabsActivity tabs() {
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return tabs;
    }

    /** The account tab of the main tabs, once it has the user, then its "my investments" page. */
    private static Activity myInvestments() throws Exception {
        MainTabsActivity tabs = tabs();
        tabs.findViewById(R.id.id_indicator_three).performClick();
        // The available-amount label fills only after the account loads, so waiting on its length
        // keeps the next tap off an empty page.
        waitFor("account", () -> ((TextView) tabs.findViewById(R.id.avaliable_amount)).length() > 0);
        return tap(tabs, tabs.findViewById(R.id.ll_my_asset));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Drags the open wheel dialog on by one item and lets it settle, as a finger would. */
    private static void turnWheel() {
        // Idling first lets the dialog opened by the preceding click be shown before it is looked
        // up.
        idle();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        // A fifth of the wheel's height is taken as one item. The finger goes down at two steps,
        // moves up to one step half a second later and lifts a second after the down, carrying the
        // wheel one item on.
        float step = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 2 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, step, 0));
        // The wheel needs the looper run forward to finish settling before the choice is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks the view and builds the activity the click started, as the system would. */
    static Activity tap(Activity from, View view) throws Exception {
        idle();
        // Clearing first keeps an intent left from earlier from being taken as this click's
        // result.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return next;
    }

    /** The row view of the first item of this type that matches, in any list of the screen, or null. */
    static <T> View row(Activity a, Class<T> type, Predicate<T> which) {
        return row(a.getWindow().getDecorView(), type, which);
    }

    /**
     * Searches the view tree depth first. A ListView is judged only by its adapter's items,
     * including ones scrolled off screen, and its own children are not searched.
     */
    private static <T> View row(View v, Class<T> type, Predicate<T> which) {
        if (v instanceof ListView) {
            ListAdapter adapter = ((ListView) v).getAdapter();
            // A list with no adapter yet is passed over, so callers poll through waitFor until
            // data arrives.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (type.isInstance(adapter.getItem(i)) && which.test(type.cast(adapter.getItem(i)))) {
                    // A null convertView makes the adapter build a new row apart from the
                    // on-screen one, so clicks on it reach whatever handlers getView attaches.
                    return adapter.getView(i, null, (ViewGroup) v);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), type, which);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
