/*
 * Hosts one web page inside a fragment: it loads Util.URL_BAOLIAO with layout and font query
 * parameters and connects the page to native code. onCreateView calls initView, which sets up the
 * title bar, the WebView settings, a chrome client for full-screen video and file picking, and a
 * view client that routes links, replaces a font response and shows or hides the native header and
 * tab bar as the page history grows. One AnalyticsWebInterface is exposed to the page as "android"
 * and has this fragment as its listener; onPostMessage passes non-empty data from it to Function,
 * which also sends login, logout and QR results back into the page. File picks return through
 * onActivityResult under request code 100 and go to whichever upload callback is pending.
 */
package com.quavovik.tm_new_time;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.util.AndroidBug5497Workaround;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_new_time.util.StatusBarUtilA;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentBurst extends BaseFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {
    /**
     * Page title handed to Function in onPostMessage; onCreate fills it from the "title" argument
     * and lets a "title" key in the "param" JSON argument override it.
     */
    protected String mTitle = "";
    private static final String TAG = "MainFragmentBurst";
    private WebView mWebView;
    /**
     * Set in initView when the "androidParam" JSON has tmHideNavgation equal to 1; onPageFinished
     * then keeps the native header hidden on every page, not only on pages with back history.
     */
    private boolean isHideNativeTitleBar = false;
    /**
     * Assigned in initTitleBar and read in onPageFinished, so initTitleBar must run before the
     * first page finishes loading.
     */
    private LinearLayout header_burst;
    /**
     * Created lazily by getWebInterface so that onCreate (setListeners), initView
     * (addJavascriptInterface) and onDestroy (removeListener) all work on the same instance.
     */
    private AnalyticsWebInterface mWebInterface;
    /**
     * Full-screen video holder attached to the activity's root content view rather than to this
     * fragment's layout, so the video covers the whole window; onDestroyView detaches it again.
     */
    private FrameLayout flVideoContainer;

    /**
     * Inflates the layout, registers for EventBus (needed for onQREvent) only if not already
     * registered, so a recreated view does not register twice, then builds the web view and
     * publishes the title.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web_invoke_burst, container, false);

        // Applies the helper's keyboard-resize behaviour to the host activity before the web view
        // exists.
        AndroidBug5497Workaround.assistActivity(getActivity());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        setTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers affect the JavaScript timers of the web view, so each
        // resume undoes the pauseTimers call made in onPause.
        mWebView.resumeTimers();
        mWebView.onResume();
        // Registers for login changes on every resume; onDestroy unregisters, and onLogin/onLogout
        // then forward the change into the page.
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    /**
     * Returns true when the web history handled the back press, so the host should only close the
     * screen when this returns false.
     */
    @Override
    public boolean onBackPress() {
        return onBackPressed();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    private void initView(View view) {
        // Runs first because it assigns header_burst, which the view client's onPageFinished uses.
        initTitleBar(view);
        Log.i(TAG, "initView getActivity() = " + getActivity());
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initHardwareAccelerate();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Example: androidParam {"tmHideNavgation":1} sets isHideNativeTitleBar; a value of 0
            // or a missing key leaves the header under back-history control.
            String androidParam = arguments.getString("androidParam", "");
            if (!TextUtils.isEmpty(androidParam)) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(androidParam, JsonObject.class);
                if (jsonObject.has("tmHideNavgation")) {
                    if (jsonObject.get("tmHideNavgation").getAsInt() == 1) {
                        isHideNativeTitleBar = true;
                    }
                }
            }
        }
        mWebView = view.findViewById(R.id.view_web_newjs_burst);
        // Created on the activity's context because it is added to the activity's content frame,
        // not to the inflated view.
        flVideoContainer = new FrameLayout(getActivity());
        FrameLayout content = getActivity().findViewById(android.R.id.content);
        content.addView(flVideoContainer);

        Log.e(TAG, "initView  mWebView = " + mWebView);

        // Settings are applied before the JavaScript interface and clients are attached and before
        // any URL is loaded.
        initSetting(mWebView);

        // Exposes the shared AnalyticsWebInterface to page scripts under the global name
        // "android".
        mWebView.addJavascriptInterface(getWebInterface(), "android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            IX5WebChromeClient.CustomViewCallback mCallback;

            // Hides the web view and puts the player view into the full-window container;
            // fullScreen flips the requested orientation, so portrait playback switches to
            // landscape.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Changing orientation triggers onConfigurationChanged, which sets the full-screen
                // window flags in landscape.
                fullScreen();
                mWebView.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                mCallback = customViewCallback;

                super.onShowCustomView(view, customViewCallback);
            }

            // Reverses onShowCustomView: calling fullScreen again flips the orientation back, and
            // removeAllViews drops the player view so the next video starts in an empty container.
            @Override
            public void onHideCustomView() {
                Log.i("ToVmp", "onHideCustomView");
                fullScreen();
                mWebView.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            // Older single-file path: stores the single-Uri callback and opens the image picker;
            // onActivityResult later answers it through chooseBelow.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        //  选择视频
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                // Returning true tells the web view the callback is now owned here; it is answered
                // and cleared in chooseAbove.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A page title containing "404" is only logged; the page stays as it is.
                if (s.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                WebResourceResponse resp = super.shouldInterceptRequest(webView, s);
                Log.i("webview", "load intercept request:" + s);
                // Any request whose URL contains "myfont.ttf" is answered with the bundled
                // Songti.ttc asset, which matches the font-face rule that onPageFinished injects.
                // If the asset cannot be opened, the default response from super is returned.
                if (s != null && s.contains("myfont.ttf")) {
                    try {
                        InputStream is = getActivity().getAssets().open("Songti.ttc");
                        resp = new WebResourceResponse("application/x-font-ttf", "UTF8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return resp;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // A null URL is left for the web view to handle itself.
                if (s == null) {
                    return false;
                }
                try {
                    // External schemes and any URL whose host differs from the host of
                    // Util.URL_BAOLIAO are handed to the system with ACTION_VIEW, so only
                    // same-host pages load in the view that carries the "android" interface.
                    // Example: a link on another host opens in an external app, while a same-host
                    // path stays here.
                    if (s.startsWith("weixin://") //微信
                            || s.startsWith("alipays://") //支付宝
                            || s.startsWith("mailto:") //邮件
                            || s.startsWith("tel:")//电话
                            || s.startsWith("wvjbscheme://")
                            // 其他网站的链接交给浏览器打开, 不在带有 android 接口的页面里加载
                            || !TextUtils.equals(Uri.parse(s).getHost(), Uri.parse(Util.URL_BAOLIAO).getHost())
                    ) { //其他自定义的scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    // startActivity throws when no app handles the scheme; returning true still
                    // consumes the link, so nothing opens and the page does not try to load it.
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }

                // Same-host links are loaded explicitly, and true is returned so the web view does
                // not load them a second time.
                webView.loadUrl(s);
                return true;
            }

            // Both error callbacks only log; the page gets no native error screen.
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                Log.e(TAG, "onReceivedError errorCode = " + i);
                Log.e(TAG, "onReceivedError description = " + s);
                Log.e(TAG, "onReceivedError failingUrl = " + s1);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.e(TAG, "onReceivedError error = ");

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // History size decides tab bar visibility: with an empty back-forward list (the
                // first page) the host's tab bar is shown, otherwise it is hidden.
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                Log.i(TAG, " history = " + webBackForwardList);
                if (webBackForwardList != null) {
                    Log.i(TAG, " history.getSize() = " + webBackForwardList.getSize());
                    if (getActivity() instanceof TablayoutChange) {
                        if (webBackForwardList.getSize() == 0) {
                            ((TablayoutChange) getActivity()).showTablayout();
                        } else {
                            ((TablayoutChange) getActivity()).hideTablayout();
                        }
                    }
                }
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

                // Re-enables network images after each page, matching the setting made in
                // initSetting.
                webView.getSettings().setBlockNetworkImage(false);
                // Without tmHideNavgation the native header is shown only on the root page; once
                // the web view can go back, the page is expected to supply its own navigation.
                if (isHideNativeTitleBar) {
                    header_burst.setVisibility(View.GONE);
                } else {
                    if (webView.canGoBack()) {
                        header_burst.setVisibility(View.GONE);
                    } else {
                        header_burst.setVisibility(View.VISIBLE);
                    }
                }
                if (getActivity() != null) {
                    String activity_name = getActivity().getClass().getSimpleName();

                    // Only hosts whose simple class name contains BottomNavigationActivity receive
                    // a TablayoutEvent: hide at once when there is back history, show again after
                    // 300 ms on the root page.
                    if (activity_name.contains("BottomNavigationActivity")) {
                        TablayoutEvent event = new TablayoutEvent();
                        if (webView.canGoBack()) {
                            event.setHide(true);
                            EventBus.getDefault().post(event);
                        } else {
                            // The Handler is created on the calling thread; the post to
                            // runOnUiThread and then postDelayed puts the show event 300 ms after
                            // the page finishes.
                            final Handler handler = new Handler();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            event.setHide(false);
                                            EventBus.getDefault().post(event);
                                        }
                                    }, 300);
                                }
                            });
                        }
                    }
                }

                // A stored value of 2 for "Typeface" injects a style element that declares two
                // font families from a URL ending in /fonts/myfont.ttf; shouldInterceptRequest
                // answers that request with the bundled font.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Typeface", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    int type = sharedPreferences.getInt("Typeface", 0);
                    if (type == 2) {
                        webView.loadUrl("javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:TMFontInitial;src:url('****/fonts/myfont.ttf');}\n@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}\";document.getElementsByTagName('head')[0].appendChild(s);}()");
                    }
                }

                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // After the default handling, the handler is cancelled, so a page with an SSL
                // error does not load.
                sslErrorHandler.cancel();
            }

        });

        // MIXED_CONTENT_NEVER_ALLOW blocks http resources on https pages; the setting only exists
        // from API 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Turns on JavaScript and loads the start URL; this runs after the clients and the
        // interface are attached, so the first page already has them.
        getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                mWebView.getSettings().setJavaScriptEnabled(true);

                String url = Util.URL_BAOLIAO;

                String urlWithMore = null;
                String className = getActivity().getClass().getSimpleName();
                // Example: with getStatusBarHeight returning 72 inside a BottomNavi host, the
                // loaded URL is Util.URL_BAOLIAO + "?height=48,72&isBack=2&fontSize=18"; other
                // hosts get isBack=1. The 48 is fixed.
                urlWithMore = url + "?height=" + 48 + "," + getStatusBarHeight();
                if (className.contains("BottomNavi")) {
                    urlWithMore = urlWithMore + "&isBack=2";
                } else {
                    urlWithMore = urlWithMore + "&isBack=1";
                }

                String textSize = "&fontSize=18";
                urlWithMore = urlWithMore + textSize;

                TMLog.i(TAG, "url = " + urlWithMore);
                mWebView.loadUrl(urlWithMore);
            }
        });
    }

    // 初始化标题栏的显示
    private void initTitleBar(View view) {
        // Keeps the header for onPageFinished, makes the status bar translucent and colors the bar
        // with the stored theme colour or bitmap.
        header_burst = view.findViewById(R.id.header_burst);
        StatusBarUtilA.translucentStatusBar(getActivity(), true);
        LinearLayout base_header_rl;
        String colorStr = TMSharedPUtil.getTMThemeColor(getActivity());
        // Color.parseColor throws on a malformed string, so the stored theme color must be a valid
        // color string.
        int color = Color.parseColor(colorStr);

        base_header_rl = view.findViewById(R.id.base_header_rl_burst);
        if (base_header_rl != null) {
            // A stored title bar bitmap wins over the plain theme colour as the header background.
            if (TMSharedPUtil.getTMTitleBarColor(getActivity()) != null) {
                Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(getActivity());
                base_header_rl.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                base_header_rl.setBackgroundColor(color);
            }
        }
        try {
            // Sizes the spacer view to the status bar height so header content sits below the
            // translucent status bar; if the view is missing, the resulting exception is caught
            // and only printed.
            View ll = view.findViewById(R.id.base_status_ll_burst);
            ViewGroup.LayoutParams layoutParams = ll
                    .getLayoutParams();
            layoutParams.height = getStatusBarHeightOld();
            ll.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


        RelativeLayout back_rl = view.findViewById(R.id.back_rl);
        FragmentActivity activity = getActivity();
        // The back button is hidden only when the host is exactly the named bottom-navigation
        // activity; any other host, or a null activity, shows it.
        if (activity != null && activity.getClass().getName().equals("com.pelnelix.ventures.navigation.BottomNavigationActivity")) {
            back_rl.setVisibility(View.GONE);
        } else {
            back_rl.setVisibility(View.VISIBLE);
        }

        TextView title_tv = view.findViewById(R.id.title_tv_burst);
        if (title_tv != null) {
            title_tv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
            // Uses the "title" argument when non-empty, otherwise clears the text.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
                title_tv.setText(getArguments().getString("title"));
            } else {
                title_tv.setText("");
            }
        }
    }

    /**
     * Toggles the requested orientation instead of forcing landscape: portrait becomes landscape
     * and landscape becomes portrait, which is why the show and hide video callbacks both call it.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape gets full-screen window flags and portrait restores the forced non-full-screen
        // flag; other orientations leave the flags unchanged.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string and is parsed here; any parse failure is swallowed,
            // leaving hardware acceleration unchanged.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Enables DOM storage, databases and the app cache under the app's cache directory (50 MB
     * cap), wide viewport with overview mode and single-column layout, and hides scrollbars; the
     * user agent is set last by SettingUtil.
     */
    private void initSetting(WebView mWebView) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setUseWideViewPort(true);
        //设置缓存路径

        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        // 是否可访问本地文件
        mWebView.getSettings().setAllowFileAccess(true);
        // 是否允许缓存
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.getSettings().supportMultipleWindows();

        // 50 * 1024 * 1024 = 52,428,800 bytes.
        mWebView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setSaveFormData(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        SettingUtil.getInstance().setUserAgent(getActivity(), mWebView.getSettings());
    }

    /**
     * Pending callback from openFileChooser; it is answered and cleared in chooseBelow.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Pending callback from onShowFileChooser; it is answered and cleared in chooseAbove.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Fallback result URI used when a successful pick returns no Intent; it is also the URI sent
     * to the media scanner.
     */
    private Uri imageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // All three pickers use request code 100; the single-Uri callback is checked before the
        // array callback, and a toast appears when neither is pending.
        if (requestCode == 100) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent);
            } else {
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Answers the single-Uri callback: on RESULT_OK it gives the Intent's data URI, or null if
     * that is missing, or imageUri when there is no Intent at all; a cancel gives null.
     */
    private void chooseBelow(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the callback lets onActivityResult route the next pick to whichever callback is
        // pending then.
        mUploadCallbackBelow = null;
    }

    /**
     * Sends a media-scanner broadcast for imageUri after each successful pick so the system
     * gallery refreshes; sending it more often does no harm.
     */
    private void updatePhotos() {
        //  该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤起系统刷新系统照片库而已
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);
    }

    /**
     * Same rules as chooseBelow, but wraps the result in a one-element array as the newer callback
     * expects; a cancel or a missing data URI gives null.
     */
    private void chooseAbove(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Reset so a later onShowFileChooser starts from an empty slot.
        mUploadCallbackAboveL = null;
    }

    //  选择图片
    private void takePhoto() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the chooser to items that can be opened
        // as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The fragment's own startActivityForResult is used so the result comes back to this
        // fragment's onActivityResult.
        MainFragmentBurst.this.startActivityForResult(Intent.createChooser(intent, "图片选择"), 100);
    }

    //  选择视频
    private void takeVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        MainFragmentBurst.this.startActivityForResult(Intent.createChooser(intent, "视频选择"), 100);

    }

    //  选择文件
    private void takeShowFile() {
        // Shows any type in the chooser, while EXTRA_MIME_TYPES narrows the choice to video and
        // images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        //  设置想要展示的数据格式
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        MainFragmentBurst.this.startActivityForResult(Intent.createChooser(intent, "文件选择"), 100);
    }

    @Override
    public void onPostMessage(String answerData) {
        // Non-empty page data goes to a new Function with the context, this fragment, whether the
        // host is a BottomNavi activity, and mTitle; execute also receives the web view so it can
        // answer the page.
        if (!TextUtils.isEmpty(answerData)) {
            String activity_name = getActivity().getClass().getSimpleName();
            boolean isOpenBottomActivity;
            if (activity_name.contains("BottomNavi")) {
                isOpenBottomActivity = true;
            } else {
                isOpenBottomActivity = false;
            }
            Function function = new Function(getContext(), this, isOpenBottomActivity, mTitle);
            function.execute(answerData, mWebView);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }

    // 返回
    public boolean onBackPressed() {
        // Goes back one step in web history when possible and returns true; otherwise it returns
        // false so the caller can handle back itself.
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return true;
        } else
            return false;
    }

    /**
     * Lazily creates the single interface instance; the first call, in onCreate, comes before
     * initView adds the interface to the web view.
     */
    private AnalyticsWebInterface getWebInterface() {
        if (mWebInterface == null) {
            mWebInterface = new AnalyticsWebInterface();
        }
        return mWebInterface;
    }

    /**
     * Copies the "title" argument (empty if absent) into the static Function.mTitle; without
     * arguments the static value is left unchanged.
     */
    public void setTitle() {
        Bundle arguments = getArguments();
        if (null == arguments) {
            return;
        }
        String title = arguments.getString("title", "");
        Log.i(TAG, "setTitle tilte = " + title);
        Function.mTitle = title;
    }

    /**
     * Level 1 shows the host's tab bar and any deeper level hides it; hosts that do not implement
     * TablayoutChange are only logged.
     */
    @Override
    public void onWebPageLevelChanged(int level) {
        Log.i(TAG, "onWebPageLevelChanged level = " + level);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TablayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            if (level == 1) {
                ((TablayoutChange) getActivity()).showTablayout();
            } else {
                ((TablayoutChange) getActivity()).hideTablayout();
            }
        }
    }

    /**
     * Attaches this fragment as the interface's listener before any view exists, then chooses the
     * title: a non-empty "title" argument first, overridden by a "title" key in the "param" JSON.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebInterface().setListeners(this);

        if (getArguments() != null && getArguments().get("title") != null && !TextUtils.isEmpty(getArguments().get("title").toString())) {
            mTitle = getArguments().get("title").toString();
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(param, JsonObject.class);
            // Gson returns null for some inputs, such as a "param" string that is only whitespace,
            // hence the null check.
            if (jsonObject != null) {
                if (jsonObject.has("title")) {
                    mTitle = jsonObject.get("title").getAsString();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) flVideoContainer.getParent()).removeView(flVideoContainer);
        // The video container lives in the activity's content view, so it is removed there when
        // the view goes away; otherwise each new view would add another container.
        super.onDestroyView();
    }

    /**
     * Detaches the interface listener, login listener and EventBus before destroying the web view,
     * so no late callback reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
        EventBus.getDefault().unregister(this);
        // Hides the view and removes its children before destroy.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart getActivity() = " + getActivity());
    }

    /**
     * Loading animation hooks are empty: the interface calls them, but this fragment shows no
     * loader.
     */
    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

    }

    /**
     * Sends the stored user and the isGotoLogin flag to the page, then clears the flag so only the
     * login this page started is marked as such.
     */
    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser user = TMSharedPUtil.getTMUser(getActivity());
        Function.nativeLoginCallback(mWebView, user, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        // Tells the page that the user has logged out.
        Function.nativeLogoutCallback(mWebView);
    }

    TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {

        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Runs on the main thread. Only a QR result whose timestamp equals getQrcodeTime is forwarded;
     * resetting the time to 0 afterwards means a second event with the same stamp is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQREvent(QREvent event) {
        Log.e(TAG, "QREvent  " + (event.getTimeStamp() == getQrcodeTime()));
        if (event.getTimeStamp() == getQrcodeTime()) {
            Function.nativeQRCallback(mWebView, event.getResult());
            setQrcodeTime(0);
        }
    }
}
