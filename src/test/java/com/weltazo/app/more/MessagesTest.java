package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class MessagesTest extends Steps {
    private static final String MOBILE = "13900001801";

    @Test
    public void messageCentrePagesTheInboxAndReportsReadMessages() {
        signInNewUser(MOBILE, "0");
        for (int i = 1; i <= 10; i++) {
            server.sendMessage(MOBILE, "通知" + i, "第" + i + "条通知的内容");
        }
        Activity account = openPage(MyAccountFragment2.class, null);
        click(account, R.id.bar_right_menu_icon);
        Activity centre = next(account);
        ListView list = centre.findViewById(R.id.list_data);
        waitFor("page 1", () -> screenText(centre).contains("通知10\n"));
        assertEquals(10, rows(list));
        swipe(centre, -300);
        waitFor("page 2", () -> rows(list) == 11);

        server.sendMessage(MOBILE, "新到通知", "刚刚收到");
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-200);
        }
        idle();
        swipe(centre, 600);
        waitFor("refreshed", () -> screenText(centre).contains("新到通知"));
        row(list, "通知9").findViewById(R.id.content).performClick();
        Activity detail = next(centre);
        assertTrue(screenText(detail).contains("通知9\n"));
        assertTrue(screenText(detail).contains("第9条通知的内容"));
        waitFor("read on the stand-in", () -> !server.unreadMessages(MOBILE).contains("通知9"));
        assertEquals(11, server.unreadMessages(MOBILE).size());

        click(centre, R.id.bar_right_menu);
        waitFor("all read", () -> server.unreadMessages(MOBILE).isEmpty());
    }

    /** A finger's swipe over the list: down (positive) pulls to refresh, up at the end loads more. */
    private static void swipe(Activity page, int dy) {
        View layout = page.findViewById(R.id.list_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = dy > 0 ? 50 : 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
