package com.pelnelix.ventures.navigation.event;

/**
 * Carries the "appPlaster" user-center entry as JSON, e.g. {"key":"appPlaster","value":1}; value 1
 * shows the app grey.
 */
public class AppPlaster {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
