package com.pelbelio.news.mobile.live_xm.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 视频条目，由 Gson 读取。Serializable because a tap passes it to the detail screens as "detail".
 */
public class VideoItem implements Serializable {

    /** 1 为广告，广告显示 adRespList 的第一条 */
    private int is_adv;
    private List<VideoAdResp> adRespList;
    private String video_img;
    private String video_title;
    private String video_id;
    /** 1 视频，2 音频 */
    private int type;

    public int getIs_adv() {
        return is_adv;
    }

    public List<VideoAdResp> getAdRespList() {
        return adRespList;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public int getType() {
        return type;
    }
}
