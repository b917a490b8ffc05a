package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频模块的数据统计：事件经 EventBus 交给 TMDataStatistics 上报。
 */
public class GSEventManager {

    /** 视频点击 */
    public static final String EVENT_ID_ITEM_CLICK = "AV0001";
    /** 视频曝光 */
    public static final String EVENT_ID_ITEM_SHOW = "AV0002";

    private static final GSEventManager instance = new GSEventManager();

    private GSEventManager() {

    }

    /**
     * The bus needs no context; the parameter keeps the callers' getInstance(Context) form.
     */
    public static GSEventManager getInstance(Context context) {
        return instance;
    }

    /**
     * 上报条目点击
     */
    public void itemClickEvent(String id, String title) {
        JsonObject eventData = new JsonObject();
        eventData.addProperty("id", id);
        eventData.addProperty("title", title);
        postEvent(EVENT_ID_ITEM_CLICK, eventData);
    }

    /**
     * Posts a normal event in the payload form that TMDataStatistics reads. Nothing is reported
     * until the statistics init broadcast has registered TMDataStatistics on the bus.
     */
    public static void postEvent(String eventId, JsonObject eventData) {
        Gson gson = new Gson();
        JsonObject param = new JsonObject();
        param.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, eventId);
        param.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);
        param.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, gson.toJson(eventData));
        TMDataStatisticsEvent event = new TMDataStatisticsEvent();
        event.setData(gson.toJson(param));
        EventBus.getDefault().post(event);
    }
}
