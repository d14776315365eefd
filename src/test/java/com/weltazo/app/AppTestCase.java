package com.weltazo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.dao.BaseDao;
import com.weltazo.app.receiver.MessageReceiver;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server for each test and points the app at it the way a tester does in
 * ConfigFragment: a non-release build, the local environment (index 3) and the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandInServer.start(0);
        useStandIn(server.port());
        // Every test starts logged out, as a fresh install does; AppConfig caches the session statically.
        AppConfig.setToken("");
        AppConfig.clearMobile();
        // A fresh install is a first launch; AppConfig caches that flag statically too.
        Field firstLaunch = AppConfig.class.getDeclaredField("firstLaunch");
        firstLaunch.setAccessible(true);
        firstLaunch.set(null, null);
        // A new process starts with no push or network listeners; pages of earlier tests are gone.
        MessageReceiver.pushListeners.clear();
        MessageReceiver.networkListeners.clear();
        signPackage();
    }

    @After
    public void stopStandIn() throws InterruptedException {
        // Requests still running end here, against this test's server and cache, not the next test's.
        for (long end = System.currentTimeMillis() + 10000; runningRequests() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        server.stop();
        // The app's cache database is held statically; the next test's application opens its own.
        BaseDao.releaseDbHelper();
    }

    /** Selects the local environment with this port, as ConfigFragment stores it. */
    public static void useStandIn(int port) {
        AppConfig.ApiUrls.isRelease = false;
        AppConfig.setDevModel(3);
        AppConfig.setLocalApi("127.0.0.1:" + port);
        AppConfig.ApiUrls.apiBaseUrl = null;
        AppConfig.ApiUrls.cmsBaseUrl = null;
        AppConfig.ApiUrls.imageBaseUrl = null;
    }

    /** An installed package is signed; the host gives this one a signature as a device would. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Login and pay passwords of the accounts signInNewUser opens. */
    public static final String PASSWORD = "a123456";
    public static final String PAY_PASSWORD = "123456";

    /** Opens an account on the stand-in with this cash balance and logs in through the app's own login call. */
    protected void signInNewUser(String mobile, String cash) {
        server.addUser(mobile, PASSWORD, PAY_PASSWORD, cash);
        ActivityController<CommonActivity> host = Robolectric.buildActivity(CommonActivity.class).setup();
        // As the login page does on entry: a session left by an earlier test or user is dropped first.
        AccountService.logout(false);
        AppServiceFacade.login(host.get(), mobile, PASSWORD, null);
        waitFor("login", AppServiceFacade::isLoggedIn);
        // Closed again, so the app counts as gone to the background once the test's own pages stop.
        host.pause().stop().destroy();
    }

    /** Opens a page the way BaseFragment.launchPage does: CommonActivity with "fragmentName". */
    protected CommonActivity openPage(Class<?> fragment, Map<String, Serializable> extras) {
        Intent intent = new Intent().putExtra("fragmentName", fragment.getName());
        if (extras != null) {
            for (Map.Entry<String, Serializable> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background requests finish and their results reach the main thread. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // A request that had ended before this idle has its result run by it.
            boolean ended = runningRequests() == 0;
            idle();
            if (ended && runningRequests() == 0 && condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** How many of the app's requests (RequestTask) are running on its worker threads. */
    private static int runningRequests() {
        try {
            Field workers = RequestTask.class.getDeclaredField("WORKERS");
            workers.setAccessible(true);
            return ((ThreadPoolExecutor) workers.get(null)).getActiveCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last, once its request has ended. */
    protected static Intent started(Activity from) {
        waitFor("a page opened from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens what this intent names, as the system would. */
    protected static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            ActivityController<? extends Activity> page = Robolectric.buildActivity(Class.forName(
                    intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            idle();
            return page;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    protected static void click(Activity page, int id) {
        assertNotNull(page.findViewById(id));
        assertTrue(page.findViewById(id).performClick());
        idle();
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : viewText(d.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews (buttons and edit fields too), in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The same texts under one view, e.g. one tab's page. */
    public static String viewText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
