package com.pelnelix.ventures.config;

/**
 * Values the app hands to the shared modules at start.
 */
public class TMConstant {

    /** Resource id of the app logo. */
    public static int logo;
}
