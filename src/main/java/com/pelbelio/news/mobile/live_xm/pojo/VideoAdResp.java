package com.pelbelio.news.mobile.live_xm.pojo;

import java.io.Serializable;

/**
 * 视频广告，由 Gson 读取。Serializable because it travels inside a VideoItem.
 */
public class VideoAdResp implements Serializable {

    /** 广告图片 */
    private String resource_url;
    private String name;
    /** 广告标签，显示在标题旁 */
    private String tag;
    /** 点击后打开的网页 */
    private String external_url;

    public String getResource_url() {
        return resource_url;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getExternal_url() {
        return external_url;
    }
}
