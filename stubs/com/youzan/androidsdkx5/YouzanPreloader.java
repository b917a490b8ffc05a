/*
 * Stand-in for the Youzan shop SDK's page preloader (com.youzan.androidsdkx5.YouzanPreloader), which
 * no registry serves. It fetches nothing; it keeps the URL it was asked to preload.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.util.Log;

public class YouzanPreloader {

    /**
     * URL of the last preload, null before any.
     */
    public static String preloadedUrl;

    public static void preloadHtml(Context context, String url) {
        preloadedUrl = url;
        Log.i("YouzanPreloader", "有赞预加载 " + url);
    }
}
