/*
 * Is handed to the web page, whose calls arrive on a background JavaScript thread. Each call is
 * re-posted to the main looper and delivered to the single current listener, if there is one.
 */
package com.quavovik.tm_new_time;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 以 "android" 名字注入网页的对象。网页的调用在 JS 线程上到达, 转到主线程交给监听者。
 * 网页一侧: android.postMessage(json) (消息格式见 {@link Function}), android.webPageLevel(level)。
 */
public class AnalyticsWebInterface {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AnalyticsWebListener mListener;

    public interface AnalyticsWebListener {
        void onPostMessage(String answerData);

        void onWebPageLevelChanged(int level);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setListeners(AnalyticsWebListener listener) {
        mListener = listener;
    }

    /**
     * Messages already queued but not yet run are dropped, because the listener is checked when
     * the runnable executes, not when it is posted.
     */
    public void removeListener() {
        mListener = null;
    }

    /** 网页发来的请求 */
    @JavascriptInterface
    public void postMessage(final String answerData) {
        mHandler.post(() -> {
            // Checked on the main thread at delivery time, so a listener removed in between never
            // receives the message.
            if (mListener != null) {
                mListener.onPostMessage(answerData);
            }
        });
    }

    /** 网页当前的层级, 1 为首页 */
    @JavascriptInterface
    public void webPageLevel(final int level) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onWebPageLevelChanged(level);
            }
        });
    }
}
