/*
 * Fetches the user-center config list from the server at start-up. It stores the forbidden flag,
 * tip text and appPlaster entry in shared preferences, and reports the outcome through a Messenger
 * handed in by the starting intent. onStartCommand captures the Messenger and launches the
 * request. Failed replies retry, up to three attempts, then fall back to the locally saved base
 * config. Request outcomes end in callbackToSplash, which stops the service before replying.
 */
package com.pelnelix.ventures.navigation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.event.AppPlaster;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class GetUserCenterConfigService extends Service {

    private static final String LOG_TAG = "GetUserCenterConfigService";
    /**
     * Reply channel taken from the first start intent's extras; while it is null, results are only
     * stored, not sent.
     */
    private Messenger forbiddenMessenger;
    /**
     * Counts request attempts across retries and is never reset, so all start commands of one
     * instance together send at most three requests.
     */
    private int getUserCenterConfigsTimes;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start intent supplies the reply messenger; later ones are ignored. A sticky
        // restart brings no intent and no messenger. An intent without extras throws here.
        if (forbiddenMessenger == null && intent != null){
                forbiddenMessenger = (Messenger) Objects.requireNonNull(intent.getExtras()).get("forbiddenMessenger");
        }
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        // Without a saved base config, no request is made and no reply is sent.
        if (tmBaseConfig == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // While BASE_URL still holds its hard-coded initial value, it is switched to the domain
        // from the saved base config before the request.
        if (TMServerConfig.BASE_URL.equals("http://203.0.113.10")){
            TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
        }
        getUserCenterConfigs();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }

    private void getUserCenterConfigs() {

        getUserCenterConfigsTimes++;

        // Attempt numbers 1 to 3 send a request; a fourth or later call does nothing.
        if (getUserCenterConfigsTimes < 4) {

            TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    String forbiddenTips = "";

                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int forbiddenDo = 0;
                    if (jsonObject != null && jsonObject.has("code")) {
                        TMLog.i(LOG_TAG, "onNext: 获取个人中心配置失败====>" + getUserCenterConfigsTimes);
                        // Only a code of 200 with a data object counts as an answer; anything else
                        // is routed to onError and so is retried or falls back.
                        if (200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                            JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
                            // hasData becomes true only if a forbidden_do or forbidden_tips entry
                            // appears; an appPlaster entry alone leaves it false, so the reply has
                            // what = 0.
                            boolean hasData = false;
                            if (dataJsonObject.has("data")) {
                                JsonArray jsonArray = dataJsonObject.getAsJsonArray("data");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        // Each entry is matched on its key and unknown keys are
                                        // skipped; forbidden values are both stored under tm_sp
                                        // and kept for the reply.
                                        switch (jsonArray.get(i).getAsJsonObject().get("key").getAsString()) {
                                            case "appPlaster":
                                                handleGrayedOut(jsonArray.get(i).getAsJsonObject());
                                                break;
                                            case "forbidden_do":
                                                TMSharedP.putInt(GetUserCenterConfigService.this, "tm_sp", "forbidden_do", jsonArray.get(i).getAsJsonObject().get("value").getAsInt());
                                                forbiddenDo = jsonArray.get(i).getAsJsonObject().get("value").getAsInt();
                                                hasData = true;
                                                break;
                                            case "forbidden_tips":
                                                TMSharedP.putString(GetUserCenterConfigService.this, "tm_sp", "forbidden_tips", jsonArray.get(i).getAsJsonObject().get("value").getAsString());
                                                forbiddenTips = jsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                                hasData = true;
                                                break;
                                        }
                                    }
                                }
                            }

                            callbackToSplash(hasData, forbiddenDo, forbiddenTips);
                        } else {
                            onError(null, null);
                        }
                    } else {
                        onError(null, null);
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    TMLog.i(LOG_TAG, "onError: 获取个人中心配置失败====>" + getUserCenterConfigsTimes);
                    // Trace: attempt 1 fails and retries as 2, which fails and retries as 3; when
                    // 3 fails, the saved base config is used instead.
                    if (getUserCenterConfigsTimes == 3) {
                        getBaseConfigForbiddenConfig();
                    } else {
                        getUserCenterConfigs();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    TMLog.i(LOG_TAG, "onCancel: 获取个人中心配置取消====>" + getUserCenterConfigsTimes);
                    // A cancelled request skips any remaining retries and goes straight to the
                    // fallback.
                    getBaseConfigForbiddenConfig();
                }
            });
        }
    }

    /**
     * Builds the reply from the saved base config string and always flags it as success; with no
     * saved string, or one lacking forbidden_do, forbiddenDo stays 0 and the built-in default tip
     * text is sent.
     */
    private void getBaseConfigForbiddenConfig() {
        Gson gson = new Gson();
        String baseConfig = TMSharedPUtil.getTMBaseConfigString(this);
        int forbiddenDo = 0;
        String forbiddenTips = "系统维护中，请稍后访问";
        if (TextUtils.isEmpty(baseConfig)) {
            callbackToSplash(true, forbiddenDo, forbiddenTips);

        } else {
            JsonObject baseJsonObject = gson.fromJson(baseConfig, JsonObject.class);
            if (baseJsonObject != null && baseJsonObject.has("forbidden_do")) {
                forbiddenDo = baseJsonObject.get("forbidden_do").getAsInt();
                forbiddenTips = baseJsonObject.get("forbidden_tips").getAsString();
            }
            callbackToSplash(true, forbiddenDo, forbiddenTips);
        }
    }

    private void handleGrayedOut(JsonObject appPlasterEntry) {
        // The raw entry is saved as JSON in the appPlaster store and posted on the default
        // EventBus as an AppPlaster event for any subscribers.
        TMSharedP.putString(GetUserCenterConfigService.this, "appPlaster", "appPlaster", GsonUtil.gson.toJson(appPlasterEntry));
        AppPlaster appPlaster = new AppPlaster();
        appPlaster.setData(GsonUtil.gson.toJson(appPlasterEntry));
        EventBus.getDefault().post(appPlaster);
        TMLog.i(LOG_TAG, "run: 接口请求真慢");
        onDestroy();
    }

    private void callbackToSplash(boolean isSuccess, int forbiddenDo, String forbiddenTips) {
        // The service stops before replying, so it stops even when no Messenger was supplied.
        stopSelf();
        if (forbiddenMessenger == null) {
            return;
        }
        Message msg = new Message();
        // what = 1 marks usable data and 0 a reply without forbidden entries; arg1 carries
        // forbidden_do and obj carries the tip text.
        msg.what = isSuccess ? 1 : 0;
        msg.arg1 = forbiddenDo;
        msg.obj = forbiddenTips;
        try {
            forbiddenMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
