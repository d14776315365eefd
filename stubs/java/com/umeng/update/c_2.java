// Stand-in for the Umeng update agent com.umeng.update.c_2 (not served here): records the checks.
package com.umeng.update;

import android.content.Context;

/**
 * Counts the update checks asked for; this stand-in finds no update.
 */
public class c_2 {
    private static int checks;

    /** Asks for an update check. */
    public static synchronized void c(Context context) {
        checks++;
    }

    public static synchronized int getCheckCount() {
        return checks;
    }
}
