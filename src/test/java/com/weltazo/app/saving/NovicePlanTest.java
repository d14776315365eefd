/*
 * Exercises the novice plan. A fresh user buys it from the home channel, and the record is
 * reopened from that channel as server days pass. The second test checks the purchase limit, the
 * balance and the one-purchase rule. record restarts the main tabs each time so that the home
 * channel reflects the plan's current state and opens the matching detail page.
 */
package com.weltazo.app.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyDingJieqingDetailFragment;
import com.weltazo.app.activity.NoviceDingDetailFragment;
import com.weltazo.app.activity.NovicePlanDetailFragment;
import com.weltazo.app.activity.NovicePlanNoInterestDetailFragment;
import com.weltazo.app.activity.newcomer.NewComerBuySuccessFragment;
import com.weltazo.app.activity.newcomer.NewComerIndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The novice plan from the home channel, its purchase and the record in each of its states. */
public class NovicePlanTest extends Screens {

    /**
     * 1,000 at 12% for 7 days earns 1,000 × 0.12 × 7 / 365 ≈ 2.30, so the payout is 1,002.30 and
     * cash ends at 4,000.00 + 1,002.30 = 5,002.30.
     */
    @Test
    public void newUserBuysTheNovicePlanAndSeesTheRecordAsItEarnsAndPaysBack() {
        signInNewUser("13900001601", "5000");
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
        View home = fragment(tabs.get(), HomeFragment.class).getView();
        // The home list loads asynchronously, so the whole home text is polled until the novice
        // row with its subtitle appears.
        waitFor("the novice channel", () -> viewText(home).contains("新手专享\n新手专享12%年化，100元起投"));
        channel(home, "新手专享").performClick();
        CommonActivity buy = next(NewComerIndexFragment.class).get();
        assertTrue(screenText(buy).contains("投资期限7天  100元起投  最高10000元"));
        ImageView ad = (ImageView) buy.findViewById(R.id.new_comer_adtab);
        // The purchase waits until Glide has put a loaded bitmap into the ad image, so no image
        // load is still running behind the later steps.
        waitFor("the CMS novice activity's picture", () -> ad.getDrawable() instanceof GlideBitmapDrawable);
        type(buy, R.id.invest_amount_text, "1000");
        buy.findViewById(R.id.cun_button).performClick();
        CommonActivity done = next(NewComerBuySuccessFragment.class).get();
        assertTrue(screenText(done).contains("投资1,000.00元"));
        assertTrue(screenText(done).contains("本金+收益共1,002.30元"));
        assertEquals(new BigDecimal("4000.00"), server.cash("13900001601"));

        // Waiting for interest, earning, paid back: the home channel opens the page of each state.
        String waiting = screenText(record(tabs, NovicePlanNoInterestDetailFragment.class));
        assertTrue(waiting, waiting.contains("投资金额(元)\n1,000.00\n投资期限(天)\n7\n预期年化收益率\n12.00%"));
        // After two days the record is earning; six more days, eight in all, pass the seven-day
        // term and settle it.
        server.advanceDays(2);
        String earning = screenText(record(tabs, NovicePlanDetailFragment.class));
        assertTrue(earning, earning.contains("2.30\n距离结束：6天"));
        server.advanceDays(6);
        CommonActivity settled = record(tabs, MyDingJieqingDetailFragment.class);
        assertTrue(screenText(settled).contains("1,002.30"));
        assertEquals(new BigDecimal("5002.30"), server.cash("13900001601"));
        // The expired-activity dialog appears after a delay, so the main looper runs 300 ms before
        // the dialog is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(dialogText().contains("新手专享活动已失效"));
        // The older detail page of the record opens from its id too.
        String id = ((HomeFragment) fragment(tabs.get(), HomeFragment.class)).novicePlanId;
        CommonActivity older = openPage(NoviceDingDetailFragment.class, Collections.singletonMap("id", (Serializable) id));
        settle();
        assertTrue(screenText(older).contains("已收获(元)\n2.30"));
    }

    /**
     * Uses a verified user with 500 cash. 10,001 is over the 10,000 limit and is refused with a
     * toast, and 600 is over the balance. 200 then buys the plan, leaving 300.00.
     */
    @Test
    public void amountsOverTheLimitOrTheBalanceAndASecondBuyAreRefused() {
        signInNewUser("13900001603", "500");
        server.verifyUser("13900001603", "李四", "110101199003071217", "6222020000016031234");
        CommonActivity buy = openPage(NewComerIndexFragment.class, null);
        // This page is opened before any purchase, so it still offers the plan later and shows the
        // refusal that comes back from the server.
        CommonActivity stale = openPage(NewComerIndexFragment.class, null);
        settle();
        type(buy, R.id.invest_amount_text, "10001");
        buy.findViewById(R.id.cun_button).performClick();
        assertEquals("输入金额大于限购金额", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.invest_amount_text, "600");
        buy.findViewById(R.id.cun_button).performClick();
        settle();
        assertTrue(dialogText().contains("余额不足，请充值"));

        type(buy, R.id.invest_amount_text, "200");
        buy.findViewById(R.id.cun_button).performClick();
        next(NewComerBuySuccessFragment.class);
        // A page loaded before the purchase still offers it: the stand-in refuses the second one.
        type(stale, R.id.invest_amount_text, "200");
        stale.findViewById(R.id.cun_button).performClick();
        settle();
        assertEquals("您已参加过新手计划", ShadowToast.getTextOfLatestToast());
        // Only the first 200 left the 500, so the refused second buy moved nothing.
        assertEquals(new BigDecimal("300.00"), server.cash("13900001603"));
        // Opened again, the page knows the plan is taken.
        CommonActivity again = openPage(NewComerIndexFragment.class, null);
        settle();
        type(again, R.id.invest_amount_text, "200");
        again.findViewById(R.id.cun_button).performClick();
        // A page opened after the purchase refuses on its own with the first-investment dialog.
        assertTrue(dialogText().contains("该项目为首次投资用户专享"));
    }

    /** Comes back to the main tabs and taps the novice channel. */
    private CommonActivity record(ActivityController<MainTabsActivity> tabs, Class<?> page) {
        // Taking the tabs through pause, stop, restart and resume brings the home page back as
        // after leaving it, so the channel reflects the record's present state.
        tabs.pause().stop().restart().resume();
        settle();
        channel(fragment(tabs.get(), HomeFragment.class).getView(), "新手专享").performClick();
        return next(page).get();
    }
}
