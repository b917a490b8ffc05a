/*
 * Stand-in for the Youzan shop SDK entry point (com.youzan.androidsdk.YouzanSDK), which no registry
 * serves. Only what the app calls; it keeps the client id it was initialised with.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.util.Log;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {

    /**
     * Client id of the last init, null before any.
     */
    public static String clientId;

    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
        YouzanSDK.clientId = clientId;
        Log.i("YouzanSDK", "有赞初始化 clientId=" + clientId);
    }
}
