/*
 * A fragment whose whole view is a WebView built in code. newInstance stores the arguments, and
 * onCreateView loads the "load_url" argument with JavaScript and DOM storage enabled. Each
 * finished page is forwarded to the overridable onPageFinished hook. The WebView is destroyed with
 * the view, so a new one is made each time the view is recreated.
 */
package com.pelnelix.ventures.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page in a WebView, with JavaScript on; links open inside it.
 */
public class TMWebFragment extends Fragment {
    private WebView webView;

    /**
     * The bundle's "load_url" is the page to load.
     */
    public static TMWebFragment newInstance(Bundle bundle) {
        TMWebFragment fragment = new TMWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every clicked link, so navigation
                // stays inside this fragment.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TMWebFragment.this.onPageFinished(view, url);
            }
        });
        webView.loadUrl(getLoadUrl());
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }

    protected String getLoadUrl() {
        // A missing "load_url" yields an empty string rather than null; requireArguments throws
        // when no arguments were set, as happens when newInstance is bypassed.
        return requireArguments().getString("load_url", "");
    }

    /**
     * Called when a page has loaded; subclasses may act on it.
     */
    protected void onPageFinished(WebView view, String url) {
    }
}
