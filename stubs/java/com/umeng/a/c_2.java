// Stand-in for the Umeng analytics agent com.umeng.a.c_2 (not served here): records the calls.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every page, session and event call in order; {@link #getCalls()} reads them back.
 */
public class c_2 {
    private static final List<String> calls = new ArrayList<String>();
    private static boolean logEnabled;
    private static boolean debugMode;

    private static synchronized void record(String call) {
        calls.add(call);
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clearCalls() {
        calls.clear();
    }

    /** A page comes into view. */
    public static void a(String pageName) {
        record("pageStart:" + pageName);
    }

    /** A page leaves the view. */
    public static void b(String pageName) {
        record("pageEnd:" + pageName);
    }

    /** An activity resumes. */
    public static void a(Context context) {
        record("resume:" + context.getClass().getName());
    }

    /** An activity pauses. */
    public static void b(Context context) {
        record("pause:" + context.getClass().getName());
    }

    /** An event happened. */
    public static void b(Context context, String eventId) {
        record("event:" + eventId);
    }

    public static void e(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void f(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
