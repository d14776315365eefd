// Stand-in for the Umeng update agent com.umeng.update.UmengUpdateAgent (not served here): accepts the checks.
package com.umeng.update;

import android.content.Context;

/**
 * Update checks; this stand-in finds no update.
 */
public class UmengUpdateAgent {

    /** Asks for an update check. */
    public static void update(Context context) {
    }
}
