/*
 * Follows the bank-card row of the safety page through its states. These are binding a first card
 * during a first recharge, changing a bound card by photos through the audit's waiting and failed
 * states, and the online change for an empty account. cardPage() clicks the row, checks through
 * the fragmentName extra which page the started intent names, and opens it. Calling it again after
 * the server's audit state changes shows where the row now routes. Photos come from Devices: a
 * shadowed camera for the capture screen, and a file written for the phone's camera app.
 */
package com.weltazo.app.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weltazo.app.R;
import com.weltazo.app.activity.BankcardAuditFailFragment;
import com.weltazo.app.activity.BankcardAuditWaitingFragment;
import com.weltazo.app.activity.BankcardChangePhotoFragment;
import com.weltazo.app.activity.BankcardFragment;
import com.weltazo.app.activity.Html5Activity;
import com.weltazo.app.photo.Devices;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class BankCardTest extends Steps {
    private static final String MOBILE = "13900001301";
    /**
     * Card bound in these tests; its last four digits, 1234, are what the card page shows.
     */
    private static final String CARD = "6222020200113011234";

    /** The page the bank-card row of the safety page opens now. */
    private Activity cardPage(Activity safe, Class<?> expected) {
        click(safe, R.id.bankcard);
        Intent intent = started(safe);
        // The row always opens one host page whose content is named by this extra, so the extra
        // tells which card state the app is in.
        assertEquals(expected.getName(), intent.getStringExtra("fragmentName"));
        return open(intent);
    }

    @Test
    public void bindsACardThroughTheFirstRechargeAndSeesItListed() {
        signInNewUser(MOBILE, "0");
        // Verified but with no card, so the row leads to binding.
        server.verifyUser(MOBILE, "张三", "11010519491231002X", null);
        Activity safe = safePage();
        click(safe, R.id.bankcard);
        Activity bind = next(safe);
        click(bind, R.id.bindBtn);
        Activity amount = next(bind);
        click(amount, R.id.ll_rl_bank);
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        long t = SystemClock.uptimeMillis();
        // One wheel row is taken as a fifth of the wheel's height; dragging from the second row to
        // the first moves the wheel by one entry.
        float row = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, row, 0));
        // The one-second idle lets the wheel settle before the dialog is closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(screenText(amount).contains("工商银行\n充值限额(元): 单笔5万,  单日5万"));
        // The card gets bound through this first recharge of 100.
        type(amount, R.id.rechargeAmount, "100");
        click(amount, R.id.rl_tyj);
        Activity form = next(amount);
        type(form, R.id.inputBankCode, CARD);
        type(form, R.id.inputPhone, MOBILE);
        type(form, R.id.inputPayPassword, PAY_PASSWORD);
        click(form, R.id.rl_tyj);
        // Read before the code dialog appears; code() waits until the server has sent it.
        String code = code(MOBILE);
        waitFor("code dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.vcode) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vcode)).setText(code);
        // Entering the code completes both the binding and the 100 recharge, so cash reaching 100
        // marks the end.
        waitFor("card bound", () -> server.cash(MOBILE).intValue() == 100);

        back(safe);
        waitFor("card counted", () -> screenText(safe).contains("已绑定"));
        Activity card = cardPage(safe, BankcardFragment.class);
        // Last four digits of CARD and the bank's limits.
        assertTrue(screenText(card).contains("工商银行\n储蓄卡(借记卡)\n1234\n充值限额：单笔50000元，单日50000元"));
    }

    @Test
    @Config(shadows = Devices.PictureCamera.class)
    public void changesTheCardWithPhotosAndFollowsTheAuditState() throws Exception {
        // Installed before sign-in; the Config shadows the camera that the capture screen uses.
        Devices.install();
        // A balance of 500 here, where the empty-account test below goes online instead of through
        // photos.
        signInNewUser(MOBILE, "500");
        server.verifyUser(MOBILE, "张三", "11010519491231002X", CARD);
        Activity safe = safePage();
        Activity card = cardPage(safe, BankcardFragment.class);
        click(card, R.id.applyBtn);
        Activity audit = next(card);
        // Opening the change page leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(audit, R.id.submitBtn);
        Activity photos = next(audit);

        // The capture screen takes the id card's two sides and the old card in a row.
        click(photos, R.id.idCradFront);
        // Kept so the capture result can be handed back to the photos page.
        Intent shoot = started(photos);
        Activity camera = open(shoot);
        // Gives the shadowed camera a frame so that captures can be taken.
        Devices.showFrame((com.weltazo.app.capture.CaptureActivity) camera);
        for (String side : new String[] {"身份证正面", "身份证反面", "原银行卡照片"}) {
            assertTrue(screenText(camera).contains(side));
            click(camera, R.id.bnCapture);
            click(camera, R.id.use);
        }
        // Hands the capture screen's result code back to the photos page, as the system would when
        // it finishes.
        shadowOf(photos).receiveResult(shoot, shadowOf(camera).getResultCode(), null);
        // The photo of the user holding the card comes through the option sheet and the phone's camera app.
        click(photos, R.id.bankCardHold);
        // The hold photo is a solid-colour picture, written where the camera app was told to save.
        takeWithCameraApp(photos, 0xff888888);
        click(photos, R.id.uploadBtn);
        // Upload leads to the waiting page.
        assertEquals(BankcardAuditWaitingFragment.class.getName(), started(photos).getStringExtra("fragmentName"));

        // Until the server reviews the change, the row opens the waiting page.
        cardPage(safe, BankcardAuditWaitingFragment.class);
        // A rejection with a reason; the row then routes to the failure page, which shows it.
        server.reviewCardChange(MOBILE, false, "照片不清晰");
        Activity fail = cardPage(safe, BankcardAuditFailFragment.class);
        assertTrue(screenText(fail).contains("原因为：照片不清晰"));
        click(fail, R.id.okButton);
        waitFor("refusal read", fail::isFinishing);
        // Once the refusal is read, the row leads back to the regular card page.
        cardPage(safe, BankcardFragment.class);
    }

    @Test
    public void asksForThePhotosInTurnAndChangesAnEmptyAccountsCardOnline() {
        signInNewUser(MOBILE, "0");
        server.verifyUser(MOBILE, "张三", "11010519491231002X", CARD);
        Activity photos = openPage(BankcardChangePhotoFragment.class, null);
        // The back-side slot stays locked until the front is taken.
        assertFalse(photos.findViewById(R.id.idCradBack).isClickable());
        click(photos, R.id.uploadBtn);
        // Uploading with no photos asks for the front side first.
        assertTrue(dialogText().contains("请拍摄身份证正面照片，确保四角完整、文字清晰可读"));

        // With a zero balance, applying goes through a notice page that opens a web page for the
        // online change.
        Activity card = cardPage(safePage(), BankcardFragment.class);
        click(card, R.id.applyBtn);
        Activity notice = next(card);
        click(notice, R.id.applyBtn);
        Intent web = started(notice);
        assertEquals(Html5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/bankCard/charge/landing"));
    }
}
