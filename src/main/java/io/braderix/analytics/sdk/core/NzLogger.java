/*
 * Static logging helpers over android.util.Log: errors are always written, while debug messages
 * are written at info level only when the shared enabled flag is true; overloads without a tag use
 * "NzAnalytics".
 */
package io.braderix.analytics.sdk.core;

import android.util.Log;

public class NzLogger {

    /**
     * Global switch read on every debug call; it defaults to off.
     */
    public static boolean enabled = false;

    public static void logError(String msg) {
        logErrorWithTag("NzAnalytics", msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String msg) {
        if (enabled) {
            logDebugWithTag("NzAnalytics", msg);
        }
    }

    public static void logDebugWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logDebugWithTagAndThrowable(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.i(tag, msg, e);
        }
    }

    public static void logDebugThrowable(String msg, Throwable e) {
        if (enabled) {
            logDebugWithTagAndThrowable("NzAnalytics", msg, e);
        }
    }
}
