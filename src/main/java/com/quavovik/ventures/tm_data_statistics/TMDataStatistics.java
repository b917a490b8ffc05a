/*
 * Forwards analytics events to GsManager, choosing whether gated events are reported from a stored
 * base configuration. init must run first: it subscribes this singleton to the default EventBus,
 * initialises GsManager and sets isEnableDataStatistics from the config entry. Events reach the
 * two onEvent handlers on the main thread, and doReportEvent parses each one's JSON string. It
 * then dispatches by event type to the public report methods, which call the GsManager overload
 * with or without a payload. The enable flag defaults to true, is written only in init and checked
 * only for TMDataStatisticsEvent; TMFCDataStatisticsEvent is always forwarded, and onDestroy ends
 * the subscription.
 */
package com.quavovik.ventures.tm_data_statistics;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;
import com.quavovik.ventures.tm_data_statistics.model.DataStatisticsConfigModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TMDataStatistics {

    // 默认启用
    private boolean isEnableDataStatistics = true;

    private TMDataStatistics() {

    }

    public static TMDataStatistics getInstance() {
        return TMDataStatisticsInstance.instance;
    }

    /**
     * Holder class for the lazily created singleton: the JVM builds the instance on the first
     * getInstance call, and class initialisation makes that creation happen exactly once, even
     * under concurrent callers.
     */
    private static class TMDataStatisticsInstance {
        private static final TMDataStatistics instance = new TMDataStatistics();
    }

    public void init(Context context) {
        // init can run more than once, for example on repeated init broadcasts, and EventBus
        // throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GsConfig.setDebugEnable(false);
        GsManager.getInstance().init(context);

        // 读取基础配置
        String baseConfig = TMSharedPUtil.getTMBaseConfigString(context);
        // With no stored base config, or no statistics entry in it, the flag keeps its current
        // value, which is true unless an earlier init changed it.
        if (!TextUtils.isEmpty(baseConfig)) {
            Gson gson = new Gson();
            JsonObject baseJsonObj = gson.fromJson(baseConfig, JsonObject.class);
            if (baseJsonObj != null && baseJsonObj.has("zjsptDataStatistics")) {
                JsonElement jsonElement = baseJsonObj.get("zjsptDataStatistics");
                DataStatisticsConfigModel configModel = gson.fromJson(jsonElement, DataStatisticsConfigModel.class);
                // An enabled config still needs an app id: enable true with appID "" leaves the
                // flag false, so gated events are dropped.
                isEnableDataStatistics = configModel.isEnable();
                if (isEnableDataStatistics) {
                    if (TextUtils.isEmpty(configModel.getAppID())) {
                        isEnableDataStatistics = false;
                    }
                }
            }
        }
    }

    public void onDestroy() {
        // Mirrors the guard in init, so calling onDestroy twice or before init does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 此类事件不做enable校验
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TMFCDataStatisticsEvent event) {
        // Deliberately not gated by isEnableDataStatistics; only a null event or empty data string
        // is dropped.
        if (event != null && !TextUtils.isEmpty(event.getData())) {
            doReportEvent(event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TMDataStatisticsEvent event) {
        if (!isEnableDataStatistics) {
            return;
        }
        if (event != null && !TextUtils.isEmpty(event.getData())) {
            doReportEvent(event.getData());
        }
    }

    /**
     * The event data must be a JSON object holding an event id and a type. The optional data field
     * is itself a JSON string, so an object is nested inside a string value.
     */
    private void doReportEvent(String eventData) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(eventData, JsonObject.class);
        if (jsonObject == null || !jsonObject.has(TMDataStatisticsEvent.KEY_EVENT_ID)) {
            return;
        }
        String eventId = jsonObject.get(TMDataStatisticsEvent.KEY_EVENT_ID).getAsString();
        String eventType = jsonObject.has(TMDataStatisticsEvent.KEY_EVENT_TYPE) ? jsonObject.get(TMDataStatisticsEvent.KEY_EVENT_TYPE).getAsString() : null;
        String valueData = jsonObject.has(TMDataStatisticsEvent.KEY_EVENT_DATA) ? jsonObject.get(TMDataStatisticsEvent.KEY_EVENT_DATA).getAsString() : null;
        // A missing type key yields null here, so events without a type are dropped just like
        // events with an empty id.
        if (TextUtils.isEmpty(eventId)
                || TextUtils.isEmpty(eventType)) {
            return;
        }
        JSONObject dataJson = null;
        // Empty or missing data means the event is reported without a payload. Data that is not
        // valid JSON drops the whole event rather than sending it bare.
        if (!TextUtils.isEmpty(valueData)) {
            try {
                dataJson = new JSONObject(valueData);
            } catch (JSONException e) {
                return;
            }
        }
        // Types that match none of the four constants are ignored without any report. The profile
        // type uses only the payload, and its event id is read but unused.
        if (eventType.equals(TMDataStatisticsEvent.EVENT_TYPE_NORMAL)) {
            this.reportEvent(eventId, dataJson);
        } else if (eventType.equals(TMDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN)) {
            this.reportBeginEvent(eventId, dataJson);
        } else if (eventType.equals(TMDataStatisticsEvent.EVENT_TYPE_PAGE_END)) {
            this.reportEndEvent(eventId, dataJson);
        } else if (eventType.equals(TMDataStatisticsEvent.EVENT_TYPE_PROFILE)) {
            this.reportProfile(dataJson);
        }
    }

    /**
     * 上报事件
     *
     * @param eventId 事件id
     */
    public void reportEvent(String eventId) {
        reportEvent(eventId, null);
    }

    /**
     * 上报事件
     *
     * @param eventId 事件id
     * @param data    上报数据
     */
    public void reportEvent(String eventId, JSONObject data) {
        // A null payload, which covers absent, empty or null data, selects the GsManager overload
        // that takes only the event id.
        if (data != null) {
            GsManager.getInstance().onEvent(eventId, data);
        } else {
            GsManager.getInstance().onEvent(eventId);
        }
    }

    /**
     * 上报页面开始事件
     *
     * @param eventId 事件名称
     */
    public void reportBeginEvent(String eventId) {
        this.reportBeginEvent(eventId, null);
    }

    /**
     * 上报页面开始事件
     *
     * @param eventId 事件名称
     * @param data    上报数据
     */
    public void reportBeginEvent(String eventId, JSONObject data) {
        if (data != null) {
            GsManager.getInstance().onBeginEvent(eventId, data);
        } else {
            GsManager.getInstance().onBeginEvent(eventId);
        }
    }

    /**
     * 上报页面结束事件
     *
     * @param eventId 事件名称
     */
    public void reportEndEvent(String eventId) {
        this.reportEndEvent(eventId, null);
    }

    /**
     * 上报页面结束事件
     *
     * @param eventId 事件名称
     * @param data    上报数据
     */
    public void reportEndEvent(String eventId, JSONObject data) {
        if (data != null) {
            GsManager.getInstance().onEndEvent(eventId, data);
        } else {
            GsManager.getInstance().onEndEvent(eventId);
        }
    }

    /**
     * 上报设置用户属性事件
     *
     * @param data 上报数据
     */
    public void reportProfile(JSONObject data) {
        // The data is passed on unchanged, so a profile event with no data field reaches
        // setProfile as null.
        GsManager.getInstance().setProfile(data);
    }

}
