/*
 * Stand-in for the Youzan shop SDK's X5 WebView adapter (com.youzan.androidsdkx5.YouZanSDKX5Adapter),
 * which no registry serves. The app only creates it to hand it to YouzanSDK.init.
 */
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
