package com.weltazo.app.safety;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.photo.Devices;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** What a user does on the pages: open the page the last one started, type, click, come back. */
public abstract class Steps extends AppTestCase {
    private final Map<Activity, ActivityController<? extends Activity>> pages = new HashMap<>();

    /** Opens what this intent names. */
    protected Activity open(Intent intent) {
        ActivityController<? extends Activity> page = launch(intent);
        pages.put(page.get(), page);
        return page.get();
    }

    /** Opens the page the activity started last. */
    protected Activity next(Activity from) {
        return open(started(from));
    }

    /** The user comes back to a page opened by next(). */
    protected void back(Activity page) {
        pages.get(page).pause().resume();
        idle();
    }

    /** From the account tab to the account and safety page, its profile loaded. */
    protected Activity safePage() {
        Activity account = openPage(MyAccountFragment2.class, null);
        waitFor("user", () -> ((TextView) account.findViewById(R.id.avaliable_amount)).length() > 0);
        click(account, R.id.ll_btn_to_more);
        Activity safe = next(account);
        waitFor("profile", () -> screenText(safe).contains("认证"));
        return safe;
    }

    /** The SMS code the stand-in sent to this mobile and has not yet taken back. */
    protected String code(String mobile) {
        waitFor("sms code", () -> server.lastSmsCode(mobile) != null);
        idle();
        return server.lastSmsCode(mobile);
    }

    /** Answers the option sheet of an image pick with "拍照" and the phone's camera app with a picture. */
    protected void takeWithCameraApp(Activity page, int color) throws IOException {
        clickText(ShadowDialog.getLatestDialog(), "拍照");
        Activity picker = next(page);
        Intent cameraApp = started(picker);
        Devices.write(new File(((Uri) cameraApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(picker).receiveResult(cameraApp, Activity.RESULT_OK, null);
        idle();
    }

    /** Clicks the view of a shown dialog with this text. */
    protected static void clickText(Dialog dialog, String text) {
        assertTrue(text, clickText(dialog.getWindow().getDecorView(), text));
        idle();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
