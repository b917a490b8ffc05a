/*
 * Thin static wrappers that read and write a single int or String in a private SharedPreferences
 * file named by the caller.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * Plain values in a named SharedPreferences file.
 */
public class TMSharedP {

    /**
     * Returns 0 when the key is missing, so a missing key and a stored 0 look the same.
     */
    public static int getInt(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInt(Context context, String file, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
