/*
 * Stand-in for the Getui analytics SDK's configuration (com.getui.gs.ias.core.GsConfig), which no
 * registry serves. Only what the app calls.
 */
package com.getui.gs.ias.core;

public class GsConfig {

    public static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
