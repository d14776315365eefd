/*
 * Drives the account tab's record pages through the UI as a freshly signed-in user and checks the
 * figures they show against deposits, investments and days advanced on the server. Each test sets
 * up state first through sign-in, ApiClient calls or server helpers. It then opens pages with
 * next() or openPage() and waits on screen text, toasts or dialogs, because the pages load
 * asynchronously. The private helpers count a list's data rows, drag a finger vertically for
 * pull-to-refresh and load-more, and test the latest dialog's text.
 */
package com.weltazo.app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weltazo.app.R;
import com.weltazo.app.activity.GestureCreatePasswordActivity;
import com.weltazo.app.activity.IncomeRecordFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.TransactionListFragment;
import com.weltazo.app.activity.TyjExchangeFragment;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Records and coupons, bonus and trial money, reached from the account tab. */
@Config(qualifiers = "w360dp-h1200dp")
public class RecordsTest extends Steps {
    /**
     * Mobile of the new user each test signs in; the trial test also reads the user's cash on the
     * server by this key.
     */
    private static final String MOBILE = "13900001701";

    @Test
    public void transactionsIncomeAndAssetsShowTheInvestmentsAndReloadOnPull() throws Exception {
        // Starts with 20,000 cash, puts 5,000 into the first plan and 1,000 into the current
        // product, so 20,000 - 5,000 - 1,000 = 14,000.00 stays available.
        signInNewUser(MOBILE, "20000");
        ApiClient.investFinancePlan(ApiClient.listFinancePlans(1, 10).getList().get(0).getId(), 5000, 0);
        ApiClient.investCurrent(1L, new BigDecimal("1000"));
        // One day of accrual on the current deposit gives the 0.12 income, so total assets are
        // 20,000 + 0.12 = 20,000.12.
        server.advanceDays(1);
        MainTabsActivity tabs = accountTab("14,000.00");
        // Each summary block's text ends with its figure on a line of its own, hence endsWith with
        // the surrounding newlines.
        assertTrue(viewText(tabs.findViewById(R.id.ll_asset)).endsWith("\n20,000.12\n")
                && viewText(tabs.findViewById(R.id.ll_ava_amount)).endsWith("\n14,000.00\n")
                && viewText(tabs.findViewById(R.id.ll_total_income)).endsWith("\n0.12\n"));

        click(tabs, R.id.ll_ava_amount);
        Activity tx = next(tabs);
        // The balances chain: the plan investment leaves 20,000 - 5,000 = 15,000, and the later
        // transfer leaves 15,000 - 1,000 = 14,000.
        waitFor("transactions", () -> screenText(tx).contains("转入活期宝\n14,000.00\n-1,000.00\n"));
        assertTrue(screenText(tx).contains("投资定存宝\n15,000.00\n-5,000.00\n"));
        // Each summary row starts its own page from the tabs, so next(tabs) opens the latest one
        // started.
        click(tabs, R.id.ll_total_income);
        Activity income = next(tabs);
        waitFor("income", () -> screenText(income).contains("活期宝收益\n+0.12\n"));

        click(tabs, R.id.ll_asset);
        Activity assets = next(tabs);
        // The asset breakdown after one day, with total 20,000.12, income 0.12 and the 5,000 plan
        // principal among its figures.
        assertTrue(screenText(assets).contains("20,000.12\n0.00\n0.12\n5,000.00\n0.12\n5,000.00\n0.00\n5,000.00\n"));
        // A second day of accrual; the open page shows it only after the pull-down below reloads
        // it, doubling income to 0.24.
        server.advanceDays(1);
        // Dragging from y 10 down to 600 is a pull-to-refresh.
        swipe(assets, R.id.list_layout, 10, 600);
        waitFor("reloaded", () -> screenText(assets).contains("20,000.24\n0.00\n0.24\n"));

        click(tabs, R.id.ll_my_asset);
        Activity mine = next(tabs);
        click(mine, R.id.record);
        // The record row opens a host page whose fragmentName extra names the transaction list.
        assertEquals(TransactionListFragment.class.getName(), started(mine).getStringExtra("fragmentName"));
    }

    @Test
    public void transactionsAndIncomePagePastTheFirstTen() throws Exception {
        signInNewUser(MOBILE, "20000");
        int plan = ApiClient.listFinancePlans(1, 10).getList().get(0).getId();
        // Eleven plan investments plus one current transfer make 12 transactions, so a first page
        // of 10 leaves 2 for the second.
        for (int i = 0; i < 11; i++) {
            ApiClient.investFinancePlan(plan, 1000, 0);
        }
        ApiClient.investCurrent(1L, new BigDecimal("1000"));
        // Twelve days are advanced so the income list also goes past ten rows and reaches the 12
        // the loop expects.
        server.advanceDays(12);
        // List call paths, index-matched with pages: the first serves the transaction list, the
        // second the income list.
        String[] calls = {"/m/32", "/m/33"};
        Class<?>[] pages = {TransactionListFragment.class, IncomeRecordFragment.class};
        for (int i = 0; i < 2; i++) {
            Activity page = openPage(pages[i], null);
            ListView list = (ListView) page.findViewById(R.id.list_data);
            waitFor("the first page", () -> rows(list) == 10);
            // The path in the message makes each pass's toast distinct, so the second pass cannot
            // be satisfied by the first pass's toast.
            String busy = "系统繁忙" + calls[i];
            // Only the next request to that path fails with status 500, so the retry after it goes
            // through.
            server.failNext(calls[i], 500, busy);
            // Dragging from 600 up to 10 reaches the list's end and asks for the next page.
            swipe(page, R.id.list_layout, 600, 10);
            waitFor("the refusal", () -> busy.equals(ShadowToast.getTextOfLatestToast()));
            // The failed page adds no rows; the list keeps its first 10.
            assertEquals(10, rows(list));
            swipe(page, R.id.list_layout, 600, 10);
            // The same second page is asked for again and brings the total to 10 + 2 = 12.
            waitFor("the second page, asked for again", () -> rows(list) == 12);
        }
    }

    @Test
    public void couponsShowApartAndTrialMoneyIsExchangedAndItsProfitDrawn() {
        signInNewUser(MOBILE, "20000");
        MainTabsActivity tabs = accountTab("20,000.00");
        click(tabs, R.id.ll_cash_coupon);
        Activity bonus = next(tabs);
        click(bonus, R.id.rl_coupon);
        Activity valid = next(bonus);
        // The valid list holds the 50 and 20 coupons but not the 10 one, which shows only in the
        // expired list.
        waitFor("valid coupons", () -> screenText(valid).contains("50元本金券"));
        assertTrue(screenText(valid).contains("20元本金券") && !screenText(valid).contains("10元本金券"));
        click(valid, R.id.btn_overdue_coupon);
        Activity expired = next(valid);
        waitFor("expired coupons", () -> screenText(expired).contains("10元本金券"));
        assertFalse(screenText(expired).contains("50元本金券") || screenText(expired).contains("20元本金券"));

        click(bonus, R.id.rl_tips);
        Activity none = next(bonus);
        // Before any exchange, the page this row opens shows its empty view.
        waitFor("the empty layout", () -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        click(bonus, R.id.rl_tyj);
        Activity exchange = next(bonus);
        // This code exchanges for trial money; the success dialog's button leads to the trial
        // page.
        type(exchange, R.id.inputCode, "TYJ8888");
        click(exchange, R.id.btn_ok);
        waitFor("exchanged", () -> dialogSays("体验金兑换成功"));
        clickText(ShadowDialog.getLatestDialog(), "去看看");
        Activity tyj = next(exchange);
        // Profit on 5,000 at 8% a year for 3 days: 5,000 × 0.08 × 3 / 365 = 3.288, shown as 3.29.
        waitFor("the trial", () -> screenText(tyj).contains("5000\n模拟投资周期:3天 投资年化利率:8%\n收益\n￥\n3.29\n"));
        assertEquals(View.GONE, tyj.findViewById(R.id.emptyView).getVisibility());
        // performClick returns false when the view has no click listener, so the draw button does
        // nothing while the trial runs.
        assertFalse("no draw while the trial runs", tyj.findViewById(R.id.darwButton).performClick());

        // After the 3-day term the trial has ended, and a freshly opened page carries a working
        // draw button.
        server.advanceDays(3);
        click(bonus, R.id.rl_tips);
        Activity ended = next(bonus);
        waitFor("the trial ended", () -> ended.findViewById(R.id.darwButton) != null);
        click(ended, R.id.darwButton);
        Activity drawn = next(ended);
        // Drawing adds the profit to cash: 20,000 + 3.29 = 20,003.29, checked on screen and then
        // on the server.
        waitFor("drawn", () -> screenText(drawn).contains("恭喜你，成功领取现金收益3.29元\n你当前账户余额为20,003.29元\n"));
        assertEquals(new BigDecimal("20003.29"), server.cash(MOBILE));
    }

    @Test
    public void exchangeChecksForACodeAndShowsTheServersRefusals() {
        signInNewUser(MOBILE, "0");
        Activity exchange = openPage(TyjExchangeFragment.class, null);
        // An empty code is refused on the page by a toast before any request, so no wait is
        // needed.
        click(exchange, R.id.btn_ok);
        assertEquals("请输入体验金兑换码", ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.inputCode, "ABC123");
        click(exchange, R.id.btn_ok);
        // The server's refusal of an unknown code comes in a dialog, whose button closes it before
        // the next try.
        waitFor("refusal", () -> dialogSays("兑换失败\n兑换码不存在"));
        clickText(ShadowDialog.getLatestDialog(), "知道了");
        type(exchange, R.id.inputCode, "QUAN100");
        click(exchange, R.id.btn_ok);
        // This code yields a 100 principal coupon, which the coupons page then lists.
        waitFor("exchanged", () -> dialogSays("本金券兑换成功"));
        clickText(ShadowDialog.getLatestDialog(), "去看看");
        Activity coupons = next(exchange);
        waitFor("the new coupon", () -> screenText(coupons).contains("100元本金券"));

        // A fresh exchange page given the code just used gets the server's already-used refusal.
        Activity again = openPage(TyjExchangeFragment.class, null);
        type(again, R.id.inputCode, "QUAN100");
        click(again, R.id.btn_ok);
        waitFor("refusal", () -> dialogSays("兑换失败\n该兑换码已使用"));
    }

    /** The account tab of the main tabs, once it shows this figure. */
    private static MainTabsActivity accountTab(String figure) {
        // setup() takes the activity through create, start and resume; the one-second idle lets
        // delayed work run, after which the first page started must be the gesture-lock offer,
        // which is never opened.
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the offer of a gesture lock, passed over", GestureCreatePasswordActivity.class.getName(),
                started(tabs).getComponent().getClassName());
        // The third indicator selects the account tab, whose figures arrive asynchronously, hence
        // the wait.
        click(tabs, R.id.id_indicator_three);
        waitFor("the account's figures", () -> screenText(tabs).contains(figure));
        return tabs;
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are subtracted to count only data
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger drawn from one height to another on the view and lifted. */
    private static void swipe(Activity page, int id, float fromY, float toY) {
        // Four events share x 10 and down time t: down, a move halfway, a move to the end, then
        // up, 50 ms apart; from 600 to 10 the middle move is at 305.
        View view = page.findViewById(id);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
        // Lets the list's gesture handling and any request it starts run.
        idle();
    }

    private static boolean dialogSays(String text) {
        // Null before any dialog has been shown; isShowing keeps an older, dismissed dialog's text
        // from matching.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && viewText(dialog.getWindow().getDecorView()).contains(text);
    }
}
