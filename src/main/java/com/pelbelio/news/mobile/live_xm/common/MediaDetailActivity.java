/*
 * Shared base for the detail screens: it reads the serialized VideoItem from the "detail" extra
 * and fills its title, the "video_id" extra and its cover into activity_media_detail. When that
 * extra is absent, the screen ends. Subclasses call super.onCreate first and check isFinishing
 * before adding their own views.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/**
 * 详情页的共同部分：显示 "detail" 条目的封面和标题，以及 "video_id"。
 * The players themselves are not part of this code.
 */
public abstract class MediaDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        VideoItem detail = (VideoItem) getIntent().getSerializableExtra("detail");
        // A null here means no item was passed; the content view is already set, so subclasses
        // only need to check isFinishing.
        if (detail == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.media_title_tv)).setText(detail.getVideo_title());
        ((TextView) findViewById(R.id.media_id_tv))
                .setText(getString(R.string.media_detail_id, getIntent().getStringExtra("video_id")));
        Glide.with(this).load(detail.getVideo_img()).into((ImageView) findViewById(R.id.media_cover_iv));
    }
}
