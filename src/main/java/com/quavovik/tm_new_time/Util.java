package com.quavovik.tm_new_time;

import com.pelnelix.ventures.config.TMServerConfig;

public class Util {
    /**
     * 爆料页地址, 取自 TMServerConfig.BASE_URL。启动页每次启动都重设 BASE_URL (域名覆盖只管一次启动),
     * 同一进程里再次启动时它可能已变, 所以 BaseFragment 每次创建时按当时的 BASE_URL 重算本地址。
     */
    public static String URL_BAOLIAO = baoliaoUrl();

    static String baoliaoUrl() {
        return TMServerConfig.BASE_URL + "/pages/baoliao.html";
    }
}
