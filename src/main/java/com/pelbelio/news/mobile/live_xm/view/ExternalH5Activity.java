/*
 * Opens the page named by the "h5_url" extra in a full-screen WebView built in code, with
 * JavaScript on. That WebView is destroyed along with the activity.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 外链网页：在 WebView 中打开 "h5_url"，开启 JavaScript。
 */
public class ExternalH5Activity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("h5_url");
        // An absent or empty extra leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity itself tears down.
        webView.destroy();
        super.onDestroy();
    }
}
