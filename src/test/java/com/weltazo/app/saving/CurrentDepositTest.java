/*
 * Drives the current deposit screens end to end against `server`. Each test signs in a fresh user
 * with a starting cash balance, then opens pages by tapping or through openPage. It types amounts
 * and checks both the screen text and the server's cash. Pages started by the app are picked up
 * through next, and settle waits for the app's requests before each read. The first test pays in,
 * moves server time on and takes part out; the second covers refusals; the third uses the older
 * introduction, account and redeem pages.
 */
package com.weltazo.app.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.CurrentFinanceIndexFragment;
import com.weltazo.app.activity.CurrentFinanceIntroFragment;
import com.weltazo.app.activity.DingInfoFragment;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.current.CumulativeGainFragment;
import com.weltazo.app.activity.current.CurrentAccountFragment;
import com.weltazo.app.activity.current.CurrentDepositeDataFragment;
import com.weltazo.app.activity.current.CurrentDepositeInvestFragment;
import com.weltazo.app.activity.current.CurrentDepositeInvestSuccessFragment;
import com.weltazo.app.activity.current.CurrentIntroductionFragment;
import com.weltazo.app.activity.current.CurrentRedeemFragment;
import com.weltazo.app.activity.current.CurrentRedeemSuccessFragment;
import com.weltazo.app.activity.current.InvestRecordFragment;
import com.weltazo.app.activity.current.TurnIntoFragment;
import com.weltazo.app.activity.current.TurnIntoSuccessFragment;
import com.weltazo.app.activity.current.TurnOutFragment;
import com.weltazo.app.activity.current.TurnOutSuccessFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The current deposit, reached by swiping the plans pager on to its last two pages. */
public class CurrentDepositTest extends Screens {

    /**
     * Walks the whole flow from the home channel. Paying in 1,000 of 5,000 leaves cash at
     * 4,000.00, and two server days add 0.24 (0.12 per day on the chart). Taking out 300 brings
     * cash to 4,300.00 and the total to 1,000.24 − 300 = 700.24.
     */
    @Test
    public void paysInSeesAccountAndChartChangeTakesPartOutAndSeesBothMovements() {
        String mobile = "13900001602";
        signInNewUser(mobile, "5000");
        // setup() runs the activity through create, start and resume, so its fragments have views
        // before the home channel is searched.
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
        settle();
        channel(fragment(tabs.get(), HomeFragment.class).getView(), "定存宝").performClick();
        next(DingInfoFragment.class).get().findViewById(R.id.ll_deposit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The plans page is its own activity, not a CommonActivity fragment page, so it is built
        // from the started intent here rather than through next, which asserts a fragmentName
        // extra.
        waitFor("my plans", () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<MyDingIndexActivity> plans =
                Robolectric.buildActivity(MyDingIndexActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ViewPager pager = (ViewPager) plans.get().findViewById(R.id.viewpager);
        // Page 4 is the introduction, and false jumps there without a scroll animation; tapping
        // its button must then move the pager on to page 5, the index.
        pager.setCurrentItem(4, false);
        settle();
        fragment(plans.get(), CurrentFinanceIntroFragment.class).getView().findViewById(R.id.ding_btn).performClick();
        settle();
        assertEquals(5, pager.getCurrentItem());
        View index = fragment(plans.get(), CurrentFinanceIndexFragment.class).getView();
        assertEquals("0.00", text(index, R.id.total_amont));
        LineChart chart = (LineChart) index.findViewById(R.id.chart1);
        // With nothing paid in yet, all seven points of the deposit line are zero.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", points(chart, 0).toString());

        index.findViewById(R.id.deposit).performClick();
        CommonActivity in = next(TurnIntoFragment.class).get();
        type(in, R.id.invest_amount_text, "1000");
        in.findViewById(R.id.cun_button).performClick();
        assertTrue(screenText(next(TurnIntoSuccessFragment.class).get()).contains("成功购买1,000.00元活期宝"));
        assertEquals(new BigDecimal("4000.00"), server.cash(mobile));
        server.advanceDays(2);
        // Pausing and resuming the plans activity is what brings the index up to date; the index
        // view and chart kept above are reused, so those same views must be refreshed in place.
        plans.pause().resume();
        settle();
        assertEquals("1,000.24", text(index, R.id.total_amont));
        assertEquals("0.24", text(index, R.id.total_profit));
        // Only the last two days carry 0.12 each, which sum to the 0.24 profit shown above.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.12, 0.12]", points(chart, 0).toString());
        assertEquals(7, points(chart, 1).size());

        index.findViewById(R.id.takeout).performClick();
        CommonActivity out = next(TurnOutFragment.class).get();
        // The redeemable amount includes the profit: 1,000 principal plus 0.24.
        assertEquals("1,000.24", text(out.getWindow().getDecorView(), R.id.redeemableAmount));
        type(out, R.id.invest_amount_text, "300");
        out.findViewById(R.id.turn_out).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password)).setText(PAY_PASSWORD);
        assertTrue(screenText(next(TurnOutSuccessFragment.class).get()).contains("成功申请赎回300.00元活期宝"));
        // 4,000.00 plus the 300 taken out; the 0.24 profit stays in the deposit.
        assertEquals(new BigDecimal("4300.00"), server.cash(mobile));
        plans.pause().resume();
        settle();
        assertEquals("700.24", text(index, R.id.total_amont));

        index.findViewById(R.id.total_amont_arrowclick).performClick();
        String records = screenText(next(InvestRecordFragment.class).get());
        // (?s) lets the dot span line breaks; the newer movement, taking out 300, must be listed
        // above the pay-in of 1,000.
        assertTrue(records, records.matches("(?s).*转出\n.*\n-300.00\n转入\n.*\n\\+1,000.00\n.*"));
        index.findViewById(R.id.profit_records).performClick();
        String gains = screenText(next(CumulativeGainFragment.class).get());
        // The cumulative total of +0.24 must be followed by two daily rows of +0.12.
        assertTrue(gains, gains.matches("(?s).*累计总收益\n\\+0.24\n.*\n\\+0.12\n.*\n\\+0.12\n.*"));
    }

    /**
     * Uses a verified user with 1,000 cash. Taking out is refused while nothing is held, 60,000
     * exceeds the 50,000 quota, and 2,000 is short by 1,000.00; then 500 is bought. Taking out 600
     * of that 500 is refused, and a wrong pay password leaves cash at 500.00.
     */
    @Test
    public void amountsOverTheMaximumOrTheBalanceAndAWrongPayPasswordAreRefused() {
        String mobile = "13900001604";
        signInNewUser(mobile, "1000");
        server.verifyUser(mobile, "赵六", "110101199003071225", "6222020000016041234");
        CommonActivity index = openPage(CurrentFinanceIndexFragment.class, null);
        settle();
        index.findViewById(R.id.takeout).performClick();
        // The take-out tap is refused on the index itself, before any page opens, because the
        // account holds nothing yet.
        assertTrue(screenText(index).contains("可转出金额为零"));

        CommonActivity in = openPage(TurnIntoFragment.class, null);
        settle();
        type(in, R.id.invest_amount_text, "60000");
        in.findViewById(R.id.cun_button).performClick();
        assertTrue(dialogText().contains("你的可购买额度仅剩50,000.00元，是否继续转入？"));
        // Dismissing the quota dialog leaves the same page ready for the next amount.
        ShadowDialog.getLatestDialog().dismiss();
        type(in, R.id.invest_amount_text, "2000");
        in.findViewById(R.id.cun_button).performClick();
        settle();
        // 2,000 asked against 1,000 available gives the 1000.00 shortfall.
        assertTrue(dialogText().contains("输入金额大于可用余额，还缺少1000.00元，请您充值后继续"));
        type(in, R.id.invest_amount_text, "500");
        in.findViewById(R.id.cun_button).performClick();
        // next fails unless the success page starts, so 500, within the balance, must go through.
        next(TurnIntoSuccessFragment.class);

        CommonActivity out = openPage(TurnOutFragment.class, null);
        settle();
        type(out, R.id.invest_amount_text, "600");
        assertFalse(screenText(out).contains("已用完"));  // free redemptions are left this month
        out.findViewById(R.id.turn_out).performClick();
        // 600 exceeds the 500 just paid in, so the page shows this error instead of asking for the
        // pay password.
        assertTrue(screenText(out).contains("请重新输入，输入额度不能大于可转出金额"));
        type(out, R.id.invest_amount_text, "200");
        out.findViewById(R.id.turn_out).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password)).setText("654321");
        settle();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // Cash stays at 1,000 − 500 = 500.00, so the refused take-out moved nothing.
        assertEquals(new BigDecimal("500.00"), server.cash(mobile));
    }

    /**
     * Runs the older pages with 2,000 cash: 800 is paid in and the redeem page shows 800.00
     * available. Redeeming 100, with the pay password typed on the page itself, leaves cash at
     * 2,000 − 800 + 100 = 1,300.00.
     */
    @Test
    public void olderPagesPayInAndTakeOutToo() {
        String mobile = "13900001605";
        signInNewUser(mobile, "2000");
        CommonActivity intro = openPage(CurrentIntroductionFragment.class, null);
        settle();
        assertTrue(screenText(intro).contains("年化收益:4.50%\n最高投资:50,000.00"));
        intro.findViewById(R.id.investButton).performClick();
        // The account activity is kept so that its redeem button can still be tapped after the
        // success and data pages have opened.
        CommonActivity account = next(CurrentAccountFragment.class).get();
        account.findViewById(R.id.investButton).performClick();
        CommonActivity invest = next(CurrentDepositeInvestFragment.class).get();
        type(invest, R.id.investAmount, "800");
        invest.findViewById(R.id.investButton).performClick();
        CommonActivity paid = next(CurrentDepositeInvestSuccessFragment.class).get();
        assertTrue(screenText(paid).contains("成功购买800.00活期宝"));
        paid.findViewById(R.id.okButton).performClick();
        assertTrue(screenText(next(CurrentDepositeDataFragment.class).get()).contains("4.50%"));

        account.findViewById(R.id.redeemButton).performClick();
        CommonActivity redeem = next(CurrentRedeemFragment.class).get();
        assertTrue(screenText(redeem).contains("可转出金额(元):800.00"));
        type(redeem, R.id.amount, "100");
        type(redeem, R.id.payPassword, PAY_PASSWORD);
        redeem.findViewById(R.id.redeemButton).performClick();
        assertTrue(screenText(next(CurrentRedeemSuccessFragment.class).get()).contains("成功赎回元100.00产品"));
        assertEquals(new BigDecimal("1300.00"), server.cash(mobile));
    }

    /**
     * The id must name a TextView under root, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The values of the chart's line at this index (0 the deposit, 1 the money-market fund). */
    private static List<Float> points(LineChart chart, int line) {
        List<Float> values = new ArrayList<>();
        // getYVals gives the entries of the dataset at this index, which must exist, and getVal
        // gives each entry's y value in order.
        for (Entry e : chart.getData().getDataSetByIndex(line).getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }
}
