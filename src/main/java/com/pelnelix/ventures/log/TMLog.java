/*
 * Thin wrappers over android.util.Log that print only after setDebug(true); the flag is static, so
 * one call switches logging for the whole process.
 */
package com.pelnelix.ventures.log;

import android.util.Log;

/**
 * android.util.Log behind a debug switch, off by default.
 */
public class TMLog {

    private static boolean debug;

    public static void setDebug(boolean debug) {
        TMLog.debug = debug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            // String.valueOf passes a null message on as the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
