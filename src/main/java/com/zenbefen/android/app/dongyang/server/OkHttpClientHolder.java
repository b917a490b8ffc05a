package com.zenbefen.android.app.dongyang.server;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client of the app, shared by the requests to the app's server and, when
 * the base config asks for SSL, by Glide.
 */
public class OkHttpClientHolder {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
