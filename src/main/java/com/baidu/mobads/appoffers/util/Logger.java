/*
 * Writes its arguments to the log under one tag at info, debug or error level. Each argument
 * becomes text, and the pieces are joined by single spaces.
 */
package com.baidu.mobads.appoffers.util;

import android.util.Log;

/**
 * Writes its arguments, joined by spaces, to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "AppOffers";

    public static void log(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void error(Object... args) {
        Log.e(TAG, join(args));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            // A null argument appears as null.
            sb.append(arg).append(' ');
        }
        // trim removes the last separator; no arguments give an empty message.
        return sb.toString().trim();
    }
}
