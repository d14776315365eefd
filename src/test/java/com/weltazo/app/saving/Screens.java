package com.weltazo.app.saving;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.weltazo.app.AppTestCase;
import com.weltazo.app.R;
import com.weltazo.app.activity.CommonActivity;
import com.weltazo.app.activity.GestureCreatePasswordActivity;
import com.weltazo.app.api.RequestTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/** Steps through the saving screens; the screen is tall so that the home channels all show. */
@Config(qualifiers = "w360dp-h1200dp")
abstract class Screens extends AppTestCase {

    /**
     * Waits until the app's requests have all answered and their results reached the screen: no
     * request runs and nothing is queued for a few checks in a row (a task just handed to the
     * pool is not counted at once).
     */
    static void settle() {
        ThreadPoolExecutor workers = ReflectionHelpers.getStaticField(RequestTask.class, "WORKERS");
        int[] quiet = {0};
        waitFor("the app's requests", () -> {
            quiet[0] = workers.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    /** Opens the next page the app starts, which must show this fragment. */
    static ActivityController<CommonActivity> next(Class<?> fragment) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do { // the main tabs offer a gesture lock after login: passed over
            waitFor(fragment.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
        } while (GestureCreatePasswordActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals(fragment.getName(), intent.getStringExtra("fragmentName"));
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        settle();
        return page;
    }

    /** The button of the home channel with this title. */
    static View channel(View home, String title) {
        ListView list = (ListView) home.findViewById(R.id.list_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.btn) != null && viewText(row).startsWith(title + "\n")) {
                return row.findViewById(R.id.btn);
            }
        }
        throw new AssertionError("no channel " + title);
    }

    static Fragment fragment(FragmentActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }
}
