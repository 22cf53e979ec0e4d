/*
 * Routes the SDK's log lines to Android's Log. d, debug and i print only after setDebug(true); e
 * always prints.
 */
package com.norririo.util;

import android.util.Log;

/**
 * The SDK's log: debug and info only when the game turned debug on; errors always.
 */
public class Logger {
    private static final String TAG = "NutsSDK";
    /**
     * false until setDebug is called, so debug and info lines stay silent by default.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug)
            Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        // Uses the fixed NutsSDK tag; the other methods take their tag from the caller.
        e(TAG, msg);
    }
}
