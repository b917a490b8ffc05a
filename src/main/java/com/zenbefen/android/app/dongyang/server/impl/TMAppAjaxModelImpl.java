/*
 * Posts the app's config requests through TMHttp to fixed paths under BASE_URL, turning the
 * parameters into form fields, and the caller's RxStringCallback gets the reply on the main
 * thread. One lazily made instance holds the application context.
 */
package com.zenbefen.android.app.dongyang.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.zenbefen.android.app.dongyang.server.TMHttp;

import okhttp3.RequestBody;

/**
 * The app's config requests: main config, start (splash ad) config and update check.
 */
public class TMAppAjaxModelImpl {

    private static TMAppAjaxModelImpl instance;
    private final Context context;

    private TMAppAjaxModelImpl(Context context) {
        // Keeping the application context rather than the caller's Activity means the shared
        // instance does not hold a screen alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first calls cannot make two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized TMAppAjaxModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TMAppAjaxModelImpl(context);
        }
        return instance;
    }

    /**
     * @param json {"file_name": name of the config file}, sent as form fields
     */
    public void getConfig(String json, RxStringCallback callback) {
        // json must parse as a JSON object; nested members are sent as their JSON text.
        TMHttp.post(context, "/api/Appconf/getConfig", TMHttp.form(json), callback);
    }

    public void getStartConfig(int startId, RxStringCallback callback) {
        TMHttp.post(context, "/api/Appconf/getStartConfig", startParams(startId), callback);
    }

    public void getStartConfigNew(int startId, RxStringCallback callback) {
        TMHttp.post(context, "/api/Appconf/getStartConfigNew", startParams(startId), callback);
    }

    public void checkUpdateClient(String version, String platform, RxStringCallback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("version", version);
        params.addProperty("platform", platform);
        TMHttp.post(context, "/api/Appconf/checkUpdate", TMHttp.form(params), callback);
    }

    /**
     * Gives a single form field, for example start_id=5 for a startId of 5; getStartConfig and
     * getStartConfigNew differ only in their path.
     */
    private static RequestBody startParams(int startId) {
        JsonObject params = new JsonObject();
        params.addProperty("start_id", startId);
        return TMHttp.form(params);
    }
}
