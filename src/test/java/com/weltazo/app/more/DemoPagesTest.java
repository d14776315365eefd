/*
 * Walks through the sample pages reached from the demo entry on the account safety page. These are
 * a pull-to-refresh list, a load-more recycler list, a tab screen and a page of four CMS requests.
 * The swipe and rows helpers come from MessagesTest. Each list gets two seconds of main-looper
 * time after opening and after each swipe, so posted work runs before the rows are counted.
 */
package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.ui.list.refreshlayout.WrapRecyclerView;
import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DemoPagesTest extends Steps {

    @Test
    public void eachSamplePageOpensAndFills() {
        signInNewUser("13900001805", "0");
        Activity account = openPage(MyAccountFragment2.class, null);
        click(account, R.id.ll_btn_to_more);
        Activity safe = next(account);
        click(safe, R.id.rl_test_demo);
        Activity demo = next(safe);

        click(demo, R.id.listview_demo);
        Activity list = next(demo);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView rows = list.findViewById(R.id.list_data);
        // The plain list starts with no rows, and a 600-pixel downward swipe (pull to refresh)
        // fills six.
        assertEquals(0, MessagesTest.rows(rows));
        MessagesTest.swipe(list, 600);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(6, MessagesTest.rows(rows));
        assertTrue(screenText(list).contains("标题标题0"));

        click(demo, R.id.recyclerview_demo);
        Activity recycler = next(demo);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WrapRecyclerView items = recycler.findViewById(R.id.list_data);
        // The recycler starts with four items, and an upward swipe loads four more, giving eight.
        assertEquals(4, items.getDataItemCount());
        MessagesTest.swipe(recycler, -300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(8, items.getDataItemCount());

        click(demo, R.id.listview_demo1);
        Activity tabs = next(demo);
        // The tab screen's text ends with its three tab labels, one per line.
        assertTrue(screenText(tabs).contains("聊天界面\n"));
        assertTrue(screenText(tabs).endsWith("聊天\n发现\n通讯录\n"));

        click(demo, R.id.quick_pay_prepare);
        Activity cms = next(demo);
        TextView data = cms.findViewById(R.id.data);
        // Each CMS button starts from an empty text view, so the wait ends only on that button's
        // reply, which must contain an image URL on the local server.
        for (int id : new int[] {R.id.cms1, R.id.cms2, R.id.cms3, R.id.cms4}) {
            data.setText("");
            click(cms, id);
            waitFor("cms", () -> data.length() > 0);
            assertTrue(data.getText().toString().contains(server.baseUrl() + "/img/"));
        }
    }
}
