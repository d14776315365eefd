/*
 * Tests the message centre, push notifications, the investment reminder alarm and the offline bar,
 * each for a freshly signed-in user with the same number. The inbox test pages, refreshes, reads,
 * deletes and marks messages read, checking the server's unread list as it goes. The push tests
 * hand JSON payloads to the push library's delivery path and inspect the posted notifications.
 * Notification taps are replayed by opening saved pending intents, and latest picks the wanted
 * page from what each one starts.
 */
package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.weltazo.app.R;
import com.weltazo.app.activity.Html5Activity;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.message.MessageCenterFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.service.RemindNotificationManagerService;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MessagesTest extends Steps {
    /**
     * The one number every test here signs in with and sends messages to.
     */
    private static final String MOBILE = "13900001801";

    @Test
    public void messageCentrePagesTheInboxAndReportsReadMessages() {
        signInNewUser(MOBILE, "0");
        // Together with the welcome message left by sign-up these make eleven, one more than the
        // first page shows.
        for (int i = 1; i <= 10; i++) {
            server.sendMessage(MOBILE, "通知" + i, "第" + i + "条通知的内容");
        }
        Activity account = openPage(MyAccountFragment2.class, null);
        click(account, R.id.bar_right_menu_icon);
        Activity centre = next(account);
        ListView list = centre.findViewById(R.id.list_data);
        waitFor("page 1", () -> screenText(centre).contains("通知10\n"));
        assertEquals(10, rows(list));
        // With ten rows on the first page, an upward swipe at the end loads the eleventh.
        swipe(centre, -300);
        waitFor("page 2", () -> rows(list) == 11);

        server.sendMessage(MOBILE, "新到通知", "刚刚收到");
        // Scrolls back to the top, where the downward pull refreshes; idle lets the scrolling
        // settle first.
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-200);
        }
        idle();
        swipe(centre, 600);
        waitFor("refreshed", () -> screenText(centre).contains("新到通知"));
        // Opening the row shows its detail, and reading it there clears it on the server: eleven
        // of the twelve stay unread.
        row(list, "通知9").findViewById(R.id.content).performClick();
        Activity detail = next(centre);
        assertTrue(screenText(detail).contains("通知9\n"));
        assertTrue(screenText(detail).contains("第9条通知的内容"));
        waitFor("read on the stand-in", () -> !server.unreadMessages(MOBILE).contains("通知9"));
        assertEquals(11, server.unreadMessages(MOBILE).size());

        // A long press offers deletion; confirming removes the new message from the list and from
        // the server, leaving ten unread.
        row(list, "新到通知").findViewById(R.id.content).performLongClick();
        clickText(ShadowDialog.getLatestDialog(), "确认");
        waitFor("deleted", () -> !screenText(centre).contains("新到通知"));
        assertEquals(10, server.unreadMessages(MOBILE).size());

        // The bar's right menu marks every message read.
        click(centre, R.id.bar_right_menu);
        waitFor("all read", () -> server.unreadMessages(MOBILE).isEmpty());
    }

    @Test
    public void aRefusedLoadIsShownAndAPullTriesAgain() {
        signInNewUser(MOBILE, "0");
        // The first list request fails with status 500 and this message, shown as a toast; the
        // later pull succeeds and shows the welcome message.
        server.failNext("/core/message/list", 500, "消息服务繁忙");
        Activity centre = openPage(MessageCenterFragment.class, null);
        waitFor("the refusal", () -> "消息服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        swipe(centre, 600);
        waitFor("the inbox", () -> screenText(centre).contains("欢迎注册"));
    }

    @Test
    public void aPushShowsANotificationThatOpensItsPageOrLightsTheRedDot() {
        signInNewUser(MOBILE, "0");
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication()); // as the launcher starts it
        Activity account = openPage(MyAccountFragment2.class, null);
        String url = server.baseUrl() + "/web/notice/7";
        // A type 1 payload carries its title, content and page url as a JSON string inside data;
        // the notification is read back under id 1.
        push(new JSONObject().fluentPut("type", 1).fluentPut("actId", "PUSH_notice").fluentPut("data",
                new JSONObject().fluentPut("title", "加息公告").fluentPut("content", "今日加息0.5%").fluentPut("url", url).toJSONString()));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("加息公告", shadowOf(n).getContentTitle());
        assertEquals("今日加息0.5%", shadowOf(n).getContentText());
        assertEquals("90001", PushManager.getInstance().getFeedbackMessages().get(0)[2]);

        // The saved intent starts the tabs, which start the web page for the url; each hop gets
        // 200 ms of main-looper time first.
        Activity tap = open(shadowOf(n.contentIntent).getSavedIntent());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity tabs = open(latest(tap, MainTabsActivity.class));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity web = open(latest(tabs, Html5Activity.class));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.html5)).getLastLoadedUrl());

        View dot = account.findViewById(R.id.dotleft);
        assertEquals(View.GONE, dot.getVisibility());
        // A type 3 payload lights the red dot on the open account page.
        push(new JSONObject().fluentPut("type", 3));
        assertEquals(View.VISIBLE, dot.getVisibility());
        // A payload whose endTime is a second in the past is dropped: notification 1 still holds
        // the earlier title.
        push(new JSONObject().fluentPut("type", 1).fluentPut("endTime", System.currentTimeMillis() - 1000).fluentPut("data",
                new JSONObject().fluentPut("title", "过期公告").toJSONString()));
        assertEquals("加息公告", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());
    }

    @Test
    public void theAlarmPostsTheAskedForReminderAtTheLastReleaseTime() {
        signInNewUser(MOBILE, "0");
        Context app = RuntimeEnvironment.getApplication();
        // Turns the reminder on so an alarm is scheduled; the alarm's saved intent is then given
        // to the reminder service directly.
        AgreementTextHelper.setReminderOn(true, app, true);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The phone's clock reads 20:00:30.
            long day = 86400000L, offset = (20 * 3600000L + 30000 - System.currentTimeMillis() % day + day) % day;
            // Offsets over half a day are taken as negative so the zone stays within 12 hours: at
            // 21:00:00 UTC the 23 h 0 min 30 s offset becomes minus 59 min 30 s.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "release"));
            Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().operation).getSavedIntent();
            // Starts the service with the alarm's intent and start id 1; idle lets posted work run
            // before the default zone is put back.
            Robolectric.buildService(RemindNotificationManagerService.class, alarm).create().startCommand(0, 1);
            idle();
        } finally {
            // The default zone is restored even when a step throws, so later tests see the real
            // zone.
            TimeZone.setDefault(zone);
        }
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("示例应用定存宝投资额度更新了，点击投资!", shadowOf(n).getContentText());
        // After the reminder is posted, the reminder setting reads off.
        assertFalse(AppConfig.isRemindEnabled());
        Activity tap = open(shadowOf(n.contentIntent).getSavedIntent());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity tabs = open(latest(tap, MainTabsActivity.class));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The tabs open the fixed-term page with position 1.
        assertEquals(1, latest(tabs, MyDingIndexActivity.class).getIntExtra("position", 0));
    }

    @Test
    public void theOfflineBarFollowsTheNetwork() {
        signInNewUser(MOBILE, "0");
        Activity account = openPage(MyAccountFragment2.class, null);
        View bar = account.findViewById(R.id.net_status_bar_top);
        // A disconnected wifi network shows the bar, and a connected mobile one hides it.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Sets the active network info on the shadow connectivity manager and broadcasts the
     * connectivity change; idle runs the receivers before the caller checks the screen.
     */
    static void network(int type, boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The page of this kind the activity started last. */
    static Intent latest(Activity from, Class<?> page) {
        // Drains the started intents in order and returns the first one for the given page,
        // dropping any others it passes; intents taken here are gone for later calls, and no match
        // throws.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(page.getName())) {
                return i;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not started");
    }

    /** The Getui stand-in delivers this payload to the app's receiver. */
    private static void push(JSONObject payload) {
        // The message id comes from the payload's hash code, while the task id is always task-1.
        PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(),
                payload.toJSONString().getBytes(), "task-1", "msg-" + payload.hashCode());
        idle();
    }

    /** A finger's swipe over the list: down (positive) pulls to refresh, up at the end loads more. */
    static void swipe(Activity page, int dy) {
        View layout = page.findViewById(R.id.list_layout);
        long t = SystemClock.uptimeMillis();
        // The swipe runs at the horizontal centre of list_layout, starting 50 px from the top for
        // a pull down and 400 px for a push up.
        float x = layout.getWidth() / 2f, y = dy > 0 ? 50 : 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves at 10 ms steps each add a quarter of dy: for dy 600 from y 50 they reach 200,
        // 350, 500 and 650, and the up event lands at 650 at 50 ms.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    static int rows(ListView list) {
        // Counts data rows only: the adapter count minus header and footer views, so 13 with one
        // header and one footer gives 11.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, String title) {
        // Only rows laid out as child views are searched, so the row must be on screen; titles are
        // compared by content.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
