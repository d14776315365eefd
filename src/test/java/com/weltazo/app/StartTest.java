package com.weltazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.DiscoverFragment;
import com.weltazo.app.activity.GuideFragment;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.LauncherActivity;
import com.weltazo.app.activity.MainTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the splash runs out into the first-launch guide, whose join button
 * opens the main tabs, which fill from the stand-in; it prints each tab's texts and, with
 * -Dscreenshot=file.png, saves a picture of the screen. The screen is tall so that the whole
 * home page fits.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class StartTest extends AppTestCase {

    @Test
    public void splashRunsOutIntoTheMainTabsFilledFromTheStandIn() throws Exception {
        // setup() creates, starts and resumes the launcher, but the screen it opens is only
        // recorded as an intent, so each hop below builds the named activity itself.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Moves the main looper's clock three seconds on and runs whatever is due by then, so the
        // splash's delayed step fires without real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        // AppTestCase clears the first-launch flag before each test, which is why the guide is
        // expected here.
        assertEquals("a first launch shows the guide", GuideFragment.class.getName(), guide.getStringExtra("fragmentName"));
        CommonActivity guidePage = Robolectric.buildActivity(CommonActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.guide_immediately_join).performClick();
        Intent next = shadowOf(guidePage).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());

        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, next).setup().get();
        View home = tab(tabs, HomeFragment.class);
        View discover = tab(tabs, DiscoverFragment.class);
        JSONObject homePage = JSON.parseObject(get("POST", "/core/list/homePage")).getJSONObject("data");
        JSONObject bundle = JSON.parseObject(get("GET", "/cms/bundle/appLauncherBundle.json"));
        // Once the investor count matches, the home response has been bound, so the amount on the
        // next line can be read without waiting.
        waitFor("the investor totals from the API", () ->
                text(home, R.id.totalInvestor).equals(homePage.getString("investorNum")));
        assertEquals(MoneyFormat.format(homePage.getBigDecimal("investAmount")), text(home, R.id.totalInvestAmount));
        waitFor("the CMS banners, day activities and announcement", () ->
                ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
        // Expects two pages more than the banner list, e.g. five banners give a count of seven.
        assertEquals(bundle.getJSONArray("appBannerList").size() + 2,
                ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(bundle.getJSONObject("homeAnnouncement").getString("name"), text(home, R.id.tipTxt));
        assertEquals(bundle.getJSONArray("dayActivity").getJSONObject(1).getString("name"), text(home, R.id.inviteFriendTxt));
        JSONArray items = JSON.parseArray(get("GET", "/cms/module/appDiscoverList.json"));
        int important = 0;
        // Sums each item's important value; the discover list must have exactly that many rows.
        for (int i = 0; i < items.size(); i++) {
            important += items.getJSONObject(i).getIntValue("important");
        }
        assertEquals(important, ((RecyclerView) discover.findViewById(R.id.list_data)).getAdapter().getItemCount());
        // viewText joins texts with newlines in layout order, so the description must be the text
        // right after the title.
        assertTrue(viewText(home).contains("定存宝\n" + homePage.getString("dingDesc")));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue("the CMS ad popup shows", popup != null && popup.isShowing());

        System.out.println("\n== " + tabs.getClass().getSimpleName() + ": tab 1 of 3 (Home) selected ==\n" + viewText(home)
                + "\n== ad popup over it ==\n" + viewText(popup.getWindow().getDecorView())
                + "\n== tab 2 (Discover) ==\n" + viewText(discover)
                + "\n== tab 3 (Account) opens the login page while logged out ==\n");
        String file = System.getProperty("screenshot");
        if (file != null && !file.isEmpty()) {
            // Fifty rounds of idling and a 20 ms sleep give image loads about a second to arrive
            // and draw.
            for (int i = 0; i < 50; i++) { // lets the pictures load
                idle();
                Thread.sleep(20);
            }
            View screen = tabs.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the h1200dp qualifier makes
            // tall enough for the whole home page.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + file);
        }
    }

    private static View tab(MainTabsActivity tabs, Class<?> page) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The stand-in's own answer, to check the screen against. */
    private String get(String method, String path) throws Exception {
        // A plain connection outside RequestTask, so it never adds to the running-request count
        // that waitFor watches.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
