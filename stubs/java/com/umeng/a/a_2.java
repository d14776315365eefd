// Stand-in for the Umeng analytics config com.umeng.a.a_2 (not served here): accepts the setting.
package com.umeng.a;

/**
 * Whether uncaught exceptions are to be reported; nothing is reported here.
 */
public class a_2 {

    public static void a(boolean enabled) {
    }
}
