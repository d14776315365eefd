// Stand-in for the Umeng analytics config com.umeng.a.a_2 (not served here): records the setting.
package com.umeng.a;

/**
 * Whether uncaught exceptions are to be reported.
 */
public class a_2 {
    private static boolean catchUncaught = true;

    public static void a(boolean enabled) {
        catchUncaught = enabled;
    }

    public static boolean isCatchUncaught() {
        return catchUncaught;
    }
}
