/*
 * Drives the gesture-lock screens end to end under Robolectric. Each test signs in a fresh user
 * and reaches the create, unlock, check, switch or forget screen, either through the intent the
 * app itself started or by building it directly. It then draws patterns with simulated touches and
 * checks toasts, label text and the stored pattern. started and next consume the application's
 * queue of started intents, so each call must follow the action that queued the start. draw works
 * from the view's measured size and padding, so the activity must be set up first.
 */
package com.weltazo.app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.ui.view.LockPatternView;
import com.renbera.ui.view.PatternCell;
import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.GestureCheckPasswordActivity;
import com.weltazo.app.activity.GestureCreatePasswordActivity;
import com.weltazo.app.activity.GestureForgetActivity;
import com.weltazo.app.activity.GestureSwitchFragment;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.UnlockGesturePasswordActivity;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.service.AppServiceFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GestureLockTest extends AppTestCase {

    /**
     * Under draw's numbering this is the top row left to right, then down to the middle of the
     * right column. Four cells is the shortest pattern the create screen accepts, as the second
     * test shows.
     */
    private static final int[] PATTERN = {0, 1, 2, 5};

    @Test
    public void setGestureIsAskedForOnReturnAndTurnedOff() {
        signInNewUser("13900000701", "0");
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // Idling a second lets the app's delayed offer to create a gesture start its screen, which
        // next then takes from the started-intent queue.
        ShadowLooper.idleMainLooper(1, SECONDS);
        ActivityController<GestureCreatePasswordActivity> create = next(GestureCreatePasswordActivity.class);
        // The first drawing is recorded and the second must repeat it; only then is the pattern
        // saved, the toast shown and the screen finished.
        draw(create.get(), R.id.gesturepwd_create_lockview, PATTERN);
        draw(create.get(), R.id.gesturepwd_create_lockview, PATTERN);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.get().isFinishing());
        create.pause().stop().destroy();

        // Away from the app for over a minute: back in, the unlock screen asks for the gesture.
        tabs.pause().stop();
        // Just over a minute away; the third test shows that 50 seconds is not enough to bring up
        // the unlock screen.
        ShadowLooper.idleMainLooper(61, SECONDS);
        tabs.restart().resume();
        ActivityController<UnlockGesturePasswordActivity> unlock = next(UnlockGesturePasswordActivity.class);
        // A wrong pattern of valid length uses one of five attempts, so four remain.
        draw(unlock.get(), R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
        assertEquals("密码错误，还可以再输入4次", text(unlock.get(), R.id.gesturepwd_unlock_text));
        draw(unlock.get(), R.id.gesturepwd_unlock_lockview, PATTERN);
        assertTrue(unlock.get().isFinishing());
        // A correct unlock also clears the application's background flag, not only the screen.
        assertFalse(AppManager.getApplication().isBackgroundState());

        // Turning it off (the check screen's type 1) asks for the gesture once more.
        GestureCheckPasswordActivity off = Robolectric.buildActivity(GestureCheckPasswordActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        draw(off, R.id.gesturepwd_unlock_lockview, PATTERN);
        assertEquals("手势密码已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AppManager.getApplication().getGesturePatternUtils().isPatternSet());
    }

    @Test
    public void shortPatternsAreRefusedAndTheFifthWrongUnlockLogsOut() {
        signInNewUser("13900000702", "0");
        GestureCreatePasswordActivity create = Robolectric.buildActivity(GestureCreatePasswordActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Three cells is below the minimum, so the length message appears and nothing is recorded
        // as the first drawing.
        draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
        assertEquals("至少连接4个点，请重试", text(create, R.id.gesturepwd_create_text));
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        // Differs from the recorded drawing, so the mismatch message and reset button appear. The
        // first drawing is kept, since the next line confirms it without drawing a new first step.
        draw(create, R.id.gesturepwd_create_lockview, 0, 3, 6, 7);
        assertEquals("与上次绘制不一致，请重试", text(create, R.id.gesturepwd_create_text));
        assertEquals(View.VISIBLE, create.findViewById(R.id.reset).getVisibility());
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        assertTrue(AppManager.getApplication().getGesturePatternUtils().isPatternSet());

        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2);
        // A too-short input gives a toast and restores the prompt without using an attempt: four
        // wrong tries below still leave one.
        assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入手势密码", text(unlock, R.id.gesturepwd_unlock_text));
        for (int i = 0; i < 4; i++) {
            draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
        }
        assertEquals("密码错误，还可以再输入1次", text(unlock, R.id.gesturepwd_unlock_text));
        // The fifth wrong try signs the user out, clears the stored pattern and starts the main
        // tabs.
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
        assertEquals("你已5次输错密码，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppServiceFacade.isLoggedIn());
        assertFalse(AppManager.getApplication().getGesturePatternUtils().isPatternSet());
        started(MainTabsActivity.class);
    }

    @Test
    public void returnWithinAMinuteIsLetInUnlessTheSwitchMakesTheLockImmediate() {
        signInNewUser("13900000703", "0");
        AppManager.getApplication().getGesturePatternUtils().savePattern(Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1),
                PatternCell.of(0, 2), PatternCell.of(1, 2)));
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("fragmentName", GestureSwitchFragment.class.getName())).setup();
        page.pause().stop();
        ShadowLooper.idleMainLooper(50, SECONDS);
        page.restart().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // With the switch on, even a pause and resume with no time passing starts the unlock
        // screen.
        page.get().findViewById(R.id.checkSwitchButton).performClick();
        assertEquals("你锁屏或离开APP后，手势密码会立即生效。", text(page.get(), R.id.info));
        page.pause().stop();
        page.restart().resume();
        started(UnlockGesturePasswordActivity.class);

        // A forgotten gesture: a valid id card number drops it and a new one is asked for.
        GestureForgetActivity forget = Robolectric.buildActivity(GestureForgetActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.idCardNum)).setText("110101199003071234");
        // The two card numbers differ only in the final check character, and the first is refused
        // with a toast.
        forget.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.idCardNum)).setText("110101199003071233");
        forget.findViewById(R.id.next_btn).performClick();
        assertFalse(AppManager.getApplication().getGesturePatternUtils().isPatternSet());
        started(GestureCreatePasswordActivity.class);

        // resetPatternKey clears a pattern saved straight through the utilities, here a single
        // cell that bypasses the create screen.
        AppManager.getApplication().getGesturePatternUtils().savePattern(Arrays.asList(PatternCell.of(0, 0)));
        AppManager.getApplication().getGesturePatternUtils().resetPatternKey();
        assertFalse(AppManager.getApplication().getGesturePatternUtils().isPatternSet());
    }

    /** The activity the app asked for next, which must be of this class. */
    static Intent started(Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts. With none queued it gives null, and getComponent then throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // Building from the started intent carries its extras into the new activity, and setup
        // takes it to a resumed, visible state.
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags a finger over the cells (0..8, row by row) of the activity's pattern view. */
    static void draw(Activity activity, int viewId, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(viewId);
        // The grid is treated as a square with the side of the smaller content dimension, centred
        // in the padded area.
        float side = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - side) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - side) / 2;
        long t = SystemClock.uptimeMillis();
        // Runs one step more than there are cells. Step 0 is the down on the first cell, the
        // middle steps move onto each further cell, and the last step lifts on the final cell,
        // reached by clamping the index. An empty cell list fails on the array index.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // Column is cell % 3 and row is cell / 3, each taken at the middle of its third. For a
            // 300 by 300 view without padding, cell 5 lands at x 250, y 150.
            float x = left + side / 3 * (cell % 3 + 0.5f), y = top + side / 3 * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 20 ms apart, so the view sees one continuous
            // drag.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
