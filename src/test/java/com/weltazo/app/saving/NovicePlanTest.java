package com.weltazo.app.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.MainTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NovicePlanTest extends AppTestCase {

    @Test
    public void newUserBuysTheNovicePlanOnceAndSeesTheRecord() {
        signInNewUser("13900001601", "5000");
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        View home = page(tabs, HomeFragment.class);
        ListView channels = (ListView) home.findViewById(R.id.list_data);
        waitFor("channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() > 3);
        System.out.println(viewText(home) + "\n" + channels.getAdapter().getCount()+" "+channels.getChildCount());
    }

    static View page(MainTabsActivity tabs, Class<?> cls) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }
}
