/*
 * Checks the app's start paths and main tabs: the launcher's countdown and skip, the welcome page
 * for a logged-in user, tab switching, the offline bar and a pull-down reload of discover. Pages
 * are read from started intents, whose fragmentName extra names the fragment a CommonActivity
 * shows. Server trouble is made with local sockets: one bound and closed so that calls fail, and
 * one that reads the first line of each call and hangs up. page finds a tab's view by fragment
 * class, and channel builds home rows through the adapter.
 */
package com.weltazo.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.DingInfoFragment;
import com.weltazo.app.activity.DiscoverFragment;
import com.weltazo.app.activity.GuideFragment;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.LauncherActivity;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.WelcomeFragment;
import com.weltazo.app.activity.logreg.LoginIndexFragment;
import com.weltazo.app.base.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTestCase {

    /**
     * After one second the skip label shows the count left and no page has started. Skipping opens
     * the guide and finishes the launcher, and two more seconds must not start a page a second
     * time.
     */
    @Test
    public void skipJumpsEarlyToTheFirstLaunchGuide() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1秒>", ((TextView) launcher.findViewById(R.id.skip)).getText().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        launcher.findViewById(R.id.skip).performClick();
        idle();
        assertEquals(GuideFragment.class.getName(), shadowOf(launcher).getNextStartedActivity().getStringExtra("fragmentName"));
        assertTrue(launcher.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("the countdown's own jump does not open the guide again", shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void laterLaunchesGoStraightToTheTabs() {
        // Opening the main tabs once first makes this launch a later one, so the launcher goes to
        // the tabs instead of the guide.
        Robolectric.buildActivity(MainTabsActivity.class).setup(); // once opened, e.g. by the guide's join button
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // 5 s once the tabs have cached the ad
        assertEquals(MainTabsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInStartGoesThroughTheWelcomePage() {
        signInNewUser("13900000001", "0");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // For a logged-in user the launcher starts the welcome page at once, with no looper time
        // run.
        Intent welcome = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeFragment.class.getName(), welcome.getStringExtra("fragmentName"));
        assertTrue(launcher.isFinishing());

        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, welcome).setup().get();
        assertNull("the welcome page shows first", shadowOf(page).getNextStartedActivity());
        // The welcome page holds for a while; after 13 seconds it must have started the main tabs.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertEquals(MainTabsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerShowsTheOfflineBarInsteadOfData() throws Exception {
        // Port 0 binds any free port, and closing the socket at the end of the block leaves a port
        // with nothing listening, so the app's requests to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            useStandIn(closed.getLocalPort());
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is also reported as disconnected, so the home page meets both a failed
        // request and no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        View home = page(tabs, HomeFragment.class);
        // More than two rows shows that the built-in channels arrived without any server data.
        waitFor("the home page's built-in channels", () -> ((ListView) home.findViewById(R.id.list_data)).getAdapter().getCount() > 2);

        assertEquals(View.VISIBLE, home.findViewById(R.id.net_status_bar_top).getVisibility());
        // With no data, the investor count stays empty, the tip row is hidden and the banner pager
        // has no adapter.
        assertEquals("", ((TextView) home.findViewById(R.id.totalInvestor)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rlTip).getVisibility());
        assertNull(((ViewPager) home.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void pullingDiscoverDownReloadsItFromTheStandIn() throws Exception {
        MainTabsActivity tabs;
        try (ServerSocket down = new ServerSocket(0)) {
            // accept waits at most 5 seconds, so if the app never calls, the test fails with a
            // timeout instead of hanging.
            down.setSoTimeout(5000);
            useStandIn(down.getLocalPort());
            tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
            // Each call is cut off, so every request fails until the discover list request has
            // been seen; leaving the block then closes the socket.
            while (!hangUp(down).contains("appDiscoverList")) {
                // the first discover load finds the server down
            }
        }
        View discover = page(tabs, DiscoverFragment.class);
        RecyclerView grid = (RecyclerView) discover.findViewById(R.id.list_data);
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());

        // The app points back at the working server, but the grid stays empty until discover
        // reloads.
        useStandIn(server.port());
        View layout = discover.findViewById(R.id.list_layout);
        // The gesture presses at y 50, moves down in steps of 100 to 450 and lifts there 500 ms
        // after the press, a 400-pixel pull.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        for (int y = 150; y <= 450; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 450, 0));
        waitFor("the discover grid from the stand-in", () -> grid.getAdapter().getItemCount() > 0);
    }

    /** Takes the next call to this server and hangs up; returns its request line. */
    private static String hangUp(ServerSocket server) throws IOException {
        // Only the first line the app sends is read before the socket closes, so the app sees its
        // call cut off.
        try (Socket call = server.accept()) {
            return new BufferedReader(new InputStreamReader(call.getInputStream())).readLine();
        }
    }

    /**
     * Logged out, the third tab opens the login page and the pager stays on page 1. After signing
     * in with 2,500.50, a new tabs activity moves to page 2 and shows that sum as both the total
     * and the available amount.
     */
    @Test
    public void tabsSwitchPagesAndTheAccountTabShowsTheUsersTotals() {
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.id_viewpager);
        tabs.findViewById(R.id.id_indicator_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.findViewById(R.id.id_indicator_three).performClick();
        assertEquals("logged out, the account tab opens the login page", LoginIndexFragment.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getStringExtra("fragmentName"));
        assertEquals(1, pager.getCurrentItem());

        signInNewUser("13900000002", "2500.50");
        tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        tabs.findViewById(R.id.id_indicator_three).performClick();
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.id_viewpager)).getCurrentItem());
        View account = page(tabs, MyAccountFragment2.class);
        waitFor("the user's totals", () -> "2,500.50".equals(((TextView) account.findViewById(R.id.account_total_amount)).getText().toString()));
        assertEquals("2,500.50", ((TextView) account.findViewById(R.id.avaliable_amount)).getText().toString());
    }

    /**
     * Logged out, the plan channel opens its introduction. Signed in, with the guide marked as
     * shown, it opens the plans activity at position 1.
     */
    @Test
    public void aHomeChannelOpensItsPage() {
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        View home = page(tabs, HomeFragment.class);
        waitFor("the channels", () -> channel(home, "定存宝") != null);
        channel(home, "定存宝").performClick();
        assertEquals("logged out, the plan's introduction", DingInfoFragment.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getStringExtra("fragmentName"));

        signInNewUser("13900000003", "0");
        AppConfig.markDcbGuideShown();
        channel(home, "定存宝").performClick();
        waitFor("the plan list", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent list = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MyDingIndexActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("position", -1));
    }

    /**
     * Returns the view of the first attached fragment of this class, and fails the test if none is
     * there.
     */
    private static View page(MainTabsActivity tabs, Class<?> cls) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    /** The tappable row of the home channel with this title, or null. */
    private static View channel(View home, String title) {
        ListView list = (ListView) home.findViewById(R.id.list_data);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) row.findViewById(R.id.title);
            // The title must match exactly, not just as a prefix.
            if (t != null && title.equals(t.getText().toString())) {
                return row.findViewById(R.id.btn);
            }
        }
        return null;
    }
}
