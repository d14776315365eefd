// Stand-in for the logging library's com.logging.core.LogPrinter (not served here).
package com.logging.core;

import android.util.Log;

/**
 * Debug logging through android.util.Log. The message is a format string when arguments are
 * given.
 */
public class LogPrinter {
    private static final String TAG = "LogPrinter";

    public static void debug(String message, Object... args) {
        String text = message;
        if (message != null && args != null && args.length > 0) {
            try {
                text = String.format(message, args);
            } catch (RuntimeException e) {
                text = message;
            }
        }
        Log.d(TAG, String.valueOf(text));
    }
}
