package com.pelnelix.ventures.event;

import java.io.Serializable;

/**
 * 不做 enable 校验的数据统计事件，data 的格式同 {@link TMDataStatisticsEvent}。
 * Serializable because the statistics receiver takes it as the "fc_event" extra of a broadcast.
 */
public class TMFCDataStatisticsEvent implements Serializable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
