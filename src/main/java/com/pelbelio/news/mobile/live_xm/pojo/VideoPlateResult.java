package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * 视频板块数据，由 Gson 读取。
 */
public class VideoPlateResult {

    /**
     * 一个板块，轮播板块由 VideoBannerBinder 显示。
     */
    public static class VideoPlate {
        public List<VideoItem> videoItemList;
    }
}
