package com.pelnelix.ventures.config;

/**
 * Address of the app's server. Every request reads BASE_URL when it is made; the splash replaces
 * this default with the domain of the stored base config.
 */
public class TMServerConfig {

    public static String BASE_URL = "http://203.0.113.10";
}
