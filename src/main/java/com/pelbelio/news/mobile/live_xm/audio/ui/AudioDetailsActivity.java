/*
 * Shows an audio item's detail screen: the shared base fills in title, id and cover, then this
 * adds a line for the "moduleName" extra.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.MediaDetailActivity;

/**
 * 音频详情（播放器不在本代码内），另显示 "moduleName"。
 */
public class AudioDetailsActivity extends MediaDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base finishes when no "detail" item was passed, so a closing screen skips the module
        // line.
        if (isFinishing()) {
            return;
        }
        TextView moduleTv = findViewById(R.id.media_module_tv);
        moduleTv.setText(getString(R.string.media_detail_module, getIntent().getStringExtra("moduleName")));
        moduleTv.setVisibility(View.VISIBLE);
    }
}
