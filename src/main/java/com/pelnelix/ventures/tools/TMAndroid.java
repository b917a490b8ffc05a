/*
 * Static helpers that read the app's version, the device model and the screen metrics.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * App and device facts.
 */
public class TMAndroid {

    /**
     * @return the installed app's versionName, "" when it cannot be read
     */
    public static String getVersionName(Context context) {
        // The lookup is for this app's own package, so NameNotFoundException is unlikely; the
        // method returns "" in that case.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The metrics come from the context's Resources, so they reflect that context's current
     * configuration.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
