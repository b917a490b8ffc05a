/*
 * Sends error reports to the server's monitor log through TMHttp, as a JSON body rather than the
 * form fields the config requests use. One lazily made instance holds the application context.
 */
package com.zenbefen.android.app.dongyang.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.zenbefen.android.app.dongyang.server.TMHttp;

import okhttp3.RequestBody;

/**
 * Error reports to the server's monitor log.
 */
public class TMAppAjaxModelImplMonitor {

    private static TMAppAjaxModelImplMonitor instance;
    private final Context context;

    private TMAppAjaxModelImplMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TMAppAjaxModelImplMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TMAppAjaxModelImplMonitor(context);
        }
        return instance;
    }

    /**
     * Posts the report as a JSON body.
     */
    public void addMonitorApplog(JsonObject log, RxStringCallback callback) {
        // The body is log's JSON text, and the callback gets onNext or onError on the main thread.
        TMHttp.post(context, "/api/Monitor/addApplog", RequestBody.create(TMHttp.JSON, log.toString()), callback);
    }
}
