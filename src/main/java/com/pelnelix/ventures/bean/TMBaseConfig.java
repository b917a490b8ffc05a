package com.pelnelix.ventures.bean;

/**
 * The base config (assets/TMBaseConfig.geojson, or the one stored in its place), parsed with Gson.
 */
public class TMBaseConfig {

    private String domain;
    private String configFile;
    private boolean needSSL;
    private String sslPassword;

    public String getDomain() {
        return domain;
    }

    public String getConfigFile() {
        return configFile;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public String getSslPassword() {
        return sslPassword;
    }
}
