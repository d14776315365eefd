package com.weltazo.app.logreg;

import android.app.Activity;

import com.weltazo.app.AppTestCase;

/** Steps a user takes on the login and registration screens. */
abstract class Screens extends AppTestCase {

    /** Opens the page the activity started last. */
    static Activity next(Activity from) {
        return launch(started(from)).get();
    }
}
