/*
 * Thin wrappers over android.util.Log that fix the tag. The long-named methods (log, verbose,
 * debug, info, warn, error) forward to the one-letter ones, except warn with a throwable, which
 * calls Log.w directly.
 */
package com.jaltalor.common;

import android.util.Log;

/**
 * The app's log, on android.util.Log under one tag.
 */
public final class LogUtils {
    private static final String TAG = "Jaltalor";

    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a null throwable into the message "null" and does not fail.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Logs at debug level.
     */
    public static void log(String msg) {
        d(msg);
    }

    public static void verbose(String msg) {
        v(msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void warn(String msg, Throwable throwable) {
        Log.w(TAG, msg, throwable);
    }

    public static void error(String msg) {
        e(msg);
    }
}
