package com.zenbefen.android.app.dongyang.utils;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class UtilHelper {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * @return true for a tap within MIN_CLICK_INTERVAL ms of the last accepted one
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
