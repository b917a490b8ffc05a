package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.zenbefen.android.app.dongyang.server.TMHttp;

/**
 * User-center requests: the key/value configs (forbidden state, popups, grey mode) and the popup
 * list.
 */
public class TMUserAjaxModelImpl {

    private static TMUserAjaxModelImpl instance;
    private final Context context;

    private TMUserAjaxModelImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TMUserAjaxModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TMUserAjaxModelImpl(context);
        }
        return instance;
    }

    public void getConfigs(RxStringCallback callback) {
        TMHttp.post(context, "/api/Usercenter/getConfigs", TMHttp.form(new JsonObject()), callback);
    }

    /**
     * @param json {"size": most popups wanted}, sent as form fields
     */
    public void getPopupList(String json, RxStringCallback callback) {
        TMHttp.post(context, "/api/Popup/getList", TMHttp.form(json), callback);
    }
}
