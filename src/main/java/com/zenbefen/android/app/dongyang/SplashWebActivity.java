/*
 * Shows a launch ad page inside a web fragment, taking the ad's link and name from the starting
 * intent. The name becomes the header title and the share title, and the link is both loaded and
 * shared. Leaving by the back key or the back control opens UserProtocolActivity with isTop false
 * and finishes this screen.
 */
package com.zenbefen.android.app.dongyang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class SplashWebActivity extends TMActivity implements View.OnClickListener {
    private ImageView right_iv;
    private TextView titleTv;
    private WebView webView;
    private String launchAdvertisingName = "";
    private String launchAdvertisingLinksAndroid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);
        // Color.parseColor throws on a string it cannot read, so the stored theme color must be a
        // valid color string.
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        // init calls startsWith on this value, so the extra must be present when the activity is
        // first created.
        this.launchAdvertisingLinksAndroid = getIntent().getStringExtra("launchAdvertisingLinksAndroid");
        this.launchAdvertisingName = getIntent().getStringExtra("launchAdvertisingName");
        this.titleTv = findViewById(R.id.title_tv);
        this.right_iv = findViewById(R.id.right_iv);
        this.right_iv.setOnClickListener(this);
        this.titleTv.setText(this.launchAdvertisingName);
        // A re-created activity gets its web fragment back from the saved state.
        if (savedInstanceState == null) {
            init(this.launchAdvertisingLinksAndroid);
        }
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.back_rl) {
            Intent intent = new Intent(this, UserProtocolActivity.class);
            intent.putExtra("isTop", false);
            startActivity(intent);
            finish();
        } else if (id == R.id.right_iv) {
            goToShareAd();
        }
    }

    private void goToShareAd() {
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setTitle(this.launchAdvertisingName);
        tmLinkShare.setDescription(this.launchAdvertisingName);
        // An empty or missing stored logo leaves the share without a thumbnail.
        String icon = getSharedPreferences("local_logo", MODE_PRIVATE).getString("local_logo", "");
        if (!TextUtils.isEmpty(icon)) {
            tmLinkShare.setThumb(icon);
        }
        tmLinkShare.setUrl(this.launchAdvertisingLinksAndroid);
        TMShareUtil.getInstance(this).shareLink(tmLinkShare);
    }

    @Override
    public void onBackPressed() {
        // Takes the same path as the back control, so both exits land on the protocol screen.
        Intent intent = new Intent(this, UserProtocolActivity.class);
        intent.putExtra("isTop", false);
        startActivity(intent);
        finish();
    }

    private void init(String url) {
        Bundle bundle = new Bundle();
        // A relative link is appended to BASE_URL as it is, with no separator added; for example,
        // "ad.html" becomes BASE_URL followed directly by "ad.html".
        if (url.startsWith("http://") || url.startsWith("https://")) {
            bundle.putString("load_url", url);
        } else {
            bundle.putString("load_url", TMServerConfig.BASE_URL + url);
        }
        Fragment fragment = TMWebFragment.newInstance(bundle);
        // Adds the fragment into the fragment_web container; because this runs only on a first
        // create, the container gets one fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_web, fragment).commit();
    }
}
