package com.pelnelix.ventures.event;

import java.io.Serializable;

/**
 * 数据统计事件。data 是 JSON 文本：{eventId, eventType, eventData}，eventData 本身又是 JSON 文本。
 * Serializable because the statistics receiver takes it as the "event" extra of a broadcast.
 */
public class TMDataStatisticsEvent implements Serializable {

    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_EVENT_TYPE = "eventType";
    public static final String KEY_EVENT_DATA = "eventData";

    public static final String EVENT_TYPE_NORMAL = "normal";
    public static final String EVENT_TYPE_PAGE_BEGIN = "pageBegin";
    public static final String EVENT_TYPE_PAGE_END = "pageEnd";
    public static final String EVENT_TYPE_PROFILE = "profile";

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
