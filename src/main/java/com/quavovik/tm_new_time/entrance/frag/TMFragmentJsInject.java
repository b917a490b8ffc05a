package com.quavovik.tm_new_time.entrance.frag;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.tools.GsonUtil;

import org.json.JSONObject;

/**
 * A web tab whose "param" argument is {"urlStr","title","jsurl"}: it loads urlStr (a relative one
 * from the packaged pages) and, each time a page has finished, adds the script at jsurl to it.
 */
public class TMFragmentJsInject extends TMWebFragment {
    private String urlStr;
    private String jsurl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject param = GsonUtil.gson.fromJson(requireArguments().getString("param"), JsonObject.class);
        urlStr = param.get("urlStr").getAsString();
        jsurl = param.get("jsurl").getAsString();
    }

    @Override
    protected String getLoadUrl() {
        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            return urlStr;
        }
        return "file:///android_asset/pages/" + urlStr;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        view.evaluateJavascript("(function(){var s=document.createElement('script');s.src="
                + JSONObject.quote(jsurl) + ";(document.head||document.documentElement).appendChild(s);})()", null);
    }
}
