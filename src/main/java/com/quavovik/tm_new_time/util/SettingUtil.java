/*
 * Appends the app's name and version to an X5 WebView's User-Agent, through one instance made when
 * the class loads.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMAndroid;
import com.quavovik.tm_new_time.R;
import com.tencent.smtt.sdk.WebSettings;

/**
 * 网页设置。
 */
public class SettingUtil {
    private static final SettingUtil INSTANCE = new SettingUtil();

    private SettingUtil() {
    }

    public static SettingUtil getInstance() {
        return INSTANCE;
    }

    /** 在 User-Agent 后加上 " 应用名/版本名" */
    public void setUserAgent(Activity activity, WebSettings settings) {
        // For a User-Agent "UA", app name "TM" and version "1.2", the result is "UA TM/1.2"; each
        // call appends again, so a second call on the same settings adds a second suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " "
                + activity.getString(R.string.app_name) + "/" + TMAndroid.getVersionName(activity));
    }
}
