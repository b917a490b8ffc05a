package com.quavovik.tm_new_time;

import com.pelnelix.ventures.config.TMServerConfig;

public class Util {
    /** 爆料页地址。Util 在爆料页第一次加载网页时才初始化, 那时启动页已设好 BASE_URL。 */
    public static String URL_BAOLIAO = TMServerConfig.BASE_URL + "/pages/baoliao.html";
}
