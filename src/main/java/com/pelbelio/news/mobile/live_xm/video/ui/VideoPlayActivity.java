package com.pelbelio.news.mobile.live_xm.video.ui;

import com.pelbelio.news.mobile.live_xm.common.MediaDetailActivity;

/**
 * 视频详情（播放器不在本代码内）
 */
public class VideoPlayActivity extends MediaDetailActivity {
}
