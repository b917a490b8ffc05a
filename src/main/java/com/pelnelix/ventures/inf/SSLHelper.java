package com.pelnelix.ventures.inf;

/**
 * SSL settings taken from the base config (needSSL, sslPassword).
 */
public class SSLHelper {

    public static boolean needSSL;
    public static String KEY_STORE_PASSWORD = "";
}
