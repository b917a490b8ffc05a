/*
 * Passes status bar translucency straight to TMStatusBarUtil and adds no logic of its own.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

/**
 * 状态栏工具, 交给 TMStatusBarUtil。
 */
public class StatusBarUtilA {

    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        TMStatusBarUtil.translucentStatusBar(activity, hideStatusBarBackground);
    }
}
