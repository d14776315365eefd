package com.weltazo.app.logreg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weltazo.app.AppTestCase;

import org.robolectric.Robolectric;

/** Steps a user takes on the login and registration screens. */
abstract class Screens extends AppTestCase {

    /** The intent the activity started last, waiting for a request to end first. */
    static Intent started(Activity from) {
        waitFor("a page opened from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the page the activity started last. */
    static Activity next(Activity from) {
        Intent intent = started(from);
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        assertNotNull(a.findViewById(id));
        assertTrue(a.findViewById(id).performClick());
    }
}
