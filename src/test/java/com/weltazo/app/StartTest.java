package com.weltazo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltazo.app.activity.LauncherActivity;
import com.weltazo.app.activity.MainTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class StartTest extends AppTestCase {

    @Test
    public void splashRunsOutIntoTheMainTabsFilledFromTheStandIn() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());

        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, next).setup().get();
        waitFor("home data", () -> screenText(tabs).length() > 0);
        System.out.println(screenText(tabs));
    }
}
