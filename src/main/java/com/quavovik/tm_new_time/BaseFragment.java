/*
 * Base class for page Fragments. The host asks it about the back key, and it holds two per-page
 * flags that later callbacks read to decide whether a login or scan result belongs to this page.
 * It also computes the status bar height for the web page.
 */
package com.quavovik.tm_new_time;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 页面 Fragment 的基类: 返回键处理, 加载动画, 以及网页发起的登录和扫码请求的状态。
 */
public abstract class BaseFragment extends Fragment {
    private boolean gotoLogin;
    private long qrcodeTime;

    /** 爆料页地址跟随本次启动的 BASE_URL (见 {@link Util#URL_BAOLIAO}) */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.URL_BAOLIAO = Util.baoliaoUrl();
    }

    /**
     * 宿主在处理返回键前先问当前页面。
     *
     * @return true 表示页面已处理
     */
    public boolean onBackPress() {
        // By default a page does not consume the back key, so the host handles it.
        return false;
    }

    public abstract void startLoadingAnimated();

    public abstract void stopLoadingAnimated();

    /** 登录是否由本页面发起 */
    public boolean isGotoLogin() {
        return gotoLogin;
    }

    public void setGotoLogin(boolean gotoLogin) {
        this.gotoLogin = gotoLogin;
    }

    /** 本页面等待的扫码请求的时间, 0 表示没有 */
    public long getQrcodeTime() {
        return qrcodeTime;
    }

    public void setQrcodeTime(long qrcodeTime) {
        this.qrcodeTime = qrcodeTime;
    }

    /** 状态栏高度 (dp), 网页地址里带给网页 */
    public int getStatusBarHeight() {
        // Converts pixels to dp and rounds: for example 72 px at density 3.0 gives 24 dp, and 0 px
        // gives 0.
        return Math.round(getStatusBarHeightOld() / getResources().getDisplayMetrics().density);
    }

    /** 状态栏高度 (px), 没有该尺寸时为 0 */
    public int getStatusBarHeightOld() {
        // getIdentifier returns 0 when the dimension is missing, which this method reports as a
        // height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
