package com.quavovik.ventures.tm_data_statistics.model;

/**
 * 基础配置中的 zjsptDataStatistics：{"enable": true, "appID": "..."}，由 Gson 读取。
 */
public class DataStatisticsConfigModel {

    private boolean enable;
    private String appID;

    public boolean isEnable() {
        return enable;
    }

    public String getAppID() {
        return appID;
    }
}
