/*
 * Static helpers for the video module; trackShow wraps an item's id and module into the exposure
 * event and posts it through GSEventManager's EventBus path.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;

/**
 * 视频模块工具
 */
public class VideoUtils {

    private VideoUtils() {

    }

    /**
     * 上报条目曝光
     *
     * @param id     条目 id
     * @param module 所在模块，如 "视频"
     */
    public static void trackShow(String id, String module) {
        JsonObject eventData = new JsonObject();
        eventData.addProperty("id", id);
        eventData.addProperty("module", module);
        GSEventManager.postEvent(GSEventManager.EVENT_ID_ITEM_SHOW, eventData);
    }
}
