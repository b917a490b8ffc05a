package com.pelnelix.ventures.navigation.util;

import android.content.Context;

import com.pelnelix.ventures.tools.TMSharedP;

/**
 * Stores launch messages (push extras, scheme parameters) for the screens opened later.
 */
public class SharePU {

    /**
     * Stores value under key in the SharedPreferences file fileName.
     */
    public static void putString(Context context, String value, String key, String fileName) {
        TMSharedP.putString(context, fileName, key, value);
    }
}
