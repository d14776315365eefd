// Stand-in for the Umeng analytics agent com.umeng.analytics.MobclickAgent (not served here): accepts the calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page, session and event calls; nothing is reported here.
 */
public class MobclickAgent {

    /** A page comes into view. */
    public static void onPageStart(String pageName) {
    }

    /** A page leaves the view. */
    public static void onPageEnd(String pageName) {
    }

    /** An activity resumes. */
    public static void onResume(Context context) {
    }

    /** An activity pauses. */
    public static void onPause(Context context) {
    }

    /** An event happened. */
    public static void onEvent(Context context, String eventId) {
    }

    public static void e(boolean enabled) {
    }

    public static void setDebugMode(boolean enabled) {
    }
}
