/*
 * Runs the app's launch screen. Once the user protocol is accepted and the stored signature check
 * passes, it waits for the main looper to go idle, resolves the server base URL and starts
 * background requests for user-center settings, popups and updates. The tab config comes from a
 * per-version cache, from up to three network tries, or from the packaged local_config; the
 * start-ad config comes from its own per-version cache. The flags isLoaded and isLoadedStartConfig
 * gate checkLoaded, which either starts the ad countdown or moves on at once. goNextPage frees the
 * ad resources and has forbiddenHandler poll every 50 ms for the forbidden-state reply before
 * opening the main screen.
 */
package com.zenbefen.android.app.dongyang;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.app.dongyang.app.GetConfigService;
import com.zenbefen.android.app.dongyang.app.SystemUtil;
import com.zenbefen.android.app.dongyang.app.TMApp;
import com.zenbefen.android.app.dongyang.server.OkHttpClientHolder;
import com.zenbefen.android.app.dongyang.server.impl.TMAppAjaxModelImpl;
import com.zenbefen.android.app.dongyang.server.impl.TMAppAjaxModelImplMonitor;
import com.zenbefen.android.app.dongyang.utils.UtilHelper;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.PSubjectFragment;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.navigation.bean.UpdateInfo;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.navigation.cache.FragmentCache;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.navigation.util.SharePU;
import com.pelnelix.ventures.navigation.util.SignCheck;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.pelnelix.ventures.widget.CountDownProgressView;
import com.quavovik.tm_new_time.entrance.frag.TMFragmentJsInject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanPreloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements SurfaceHolder.Callback{

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Key in the tm_sp preferences holding the start config id that is sent with each start-config
     * request.
     */
    private static final String SPF_START_ID = "start_id";
    /**
     * Key in tm_sp where LaunchImageTarget records the local path of the downloaded launch image.
     */
    private static final String SPF_LAUNCH_URL = "launch_url";
    /**
     * Names of the two preference files that cache the tab config and the start config. Entries
     * are keyed by mVersionName, so an app with a different versionName finds no entry and loads
     * afresh.
     */
    private static final String CONFIG_CACHE = "CONFIG_CACHE";
    private static final String START_CONFIG_CACHE = "START_CONFIG_CACHE";
    /**
     * Shared Gson used by the fragment and parameter helpers. Several callbacks create their own
     * local instance instead, with the same result.
     */
    private final Gson gson = new Gson();
    /**
     * Ad target link, title and name, filled from the start config and passed to SplashWebActivity
     * as extras. clickSplash acts only while the link is non-empty, so an ad without a URL cannot
     * be opened.
     */
    private String launchAdvertisingLinksAndroid = "";
    private String launchAdvertisingTitleAndroid = "";
    private String launchAdvertisingName = "";

    private SharedPreferences spConfigCache;
    private SharedPreferences spStartConfigCache;
    private Context mContext;
    /**
     * Raw base-config JSON, taken from the stored preferences or else from the
     * TMBaseConfig.geojson asset. It supplies the sas signature and the local_config fallback; an
     * empty string makes both of those steps do nothing. initData shadows this name with a parsed
     * TMBaseConfig local.
     */
    private String baseConfig = "";
    /**
     * Download link from the update check, read later by the update dialog.
     */
    String update_url = "";

    /**
     * Counts calls to getConfigFromNet: calls 1 to 3 send a request, and the fourth falls back to
     * the packaged config instead.
     */
    private int getConfigTimes;
    private TextView tvSecond, tvSkip, tvad1, tvad2, tvad3;
    private LinearLayout llad2;
    private LinearLayout ll_count_down, llLoadingView;
    private Banner banner;
    private RelativeLayout rlVideoView, mParent;
    private ImageView videoViewVoiceIv;
    private SurfaceView videoView;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder holder;
    private CountDownTimer timer;
    /**
     * Drives the countdown on a background thread and is created once in onCreate. A
     * java.util.Timer cannot schedule again after cancel, so the countdown can start only once per
     * activity, and clickSplash or destroyResource stop it for good.
     */
    private Timer newTimer;

    private String mVersionName = "";
    private CountDownProgressView mCountDownProgressView;
    private ImageView mSecondLauncherIv;
    private ImageLoadTarget mImageLoadTarget;

    private AlertDialog updateDialog;
    /**
     * Countdown length in seconds, default 3, replaced by show_duration from the start config. The
     * timer task counts it down and sends each value to timerHandler.
     */
    private int advDuration = 3;
    /**
     * Set once the protocol is accepted, either already stored or returned from
     * UserProtocolActivity. onLoadResumeData does nothing while it is false.
     */
    private boolean isAgreeUserProtocol = false;

    /**
     * Keeps the no-network dialog from being shown more than once.
     */
    private boolean isShowErrorDialog = false;
    /**
     * isLoaded marks the tab config as applied and isLoadedStartConfig marks the start config as
     * handled; checkLoaded waits for both. isLoadedTitleImage is set once a title bar background
     * has been resolved.
     */
    private boolean isLoaded = false;
    private boolean isLoadedStartConfig = false;
    private boolean isLoadedTitleImage = false;
    /**
     * videoVoiceOff is true while the video is muted and flips on each tap of the voice icon.
     * showSkip and showSecond are cleared by show_jump and show_countdown, and show_video_label
     * starts the video muted. showSplash is cleared when no start config is cached, which makes
     * checkLoaded skip the countdown.
     */
    private boolean videoVoiceOff = true;
    private boolean showSkip = true;
    private boolean showSecond = true;
    private boolean show_video_label = true;
    private boolean showSplash = true;

    /**
     * Forbidden-state result. isGetAppForbiddenCallback is set by doAppForbidden when a reply
     * arrives and is consumed by the what 2 poll, which opens the main screen only if
     * isAppForbidden is false.
     */
    private boolean isAppForbidden = false;
    private boolean isGetAppForbiddenCallback = false;

    /**
     * Counts the resumes that passed the protocol and signature checks; only the first one
     * schedules initData.
     */
    private int resumeTime = 0;
    /**
     * Request code for UserProtocolActivity, matched in onActivityResult.
     */
    private static final int REQUEST_USER_PROTOCOL = 0x1207;

    /**
     * Views and the config cache are set up before the protocol check, so they exist whether
     * loading starts from onResume or later from onActivityResult. Without a stored agreement the
     * protocol screen opens and isAgreeUserProtocol stays false, so the onResume that follows does
     * not start loading.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        newTimer = new Timer();

        initView();
        initConfigCache();
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            jumpToUserProtocol();
        } else {
            isAgreeUserProtocol = true;
        }

    }

    /**
     * Runs on every resume, including returns from the protocol screen or from the settings app;
     * the counter in onLoadResumeData limits loading to one run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onLoadResumeData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this result before onResume, so onLoadResumeData runs here and again
        // from onResume; the resume counter makes the second call return. A cancelled protocol
        // screen leaves the flag false and the splash idle. Third-party SDKs are initialised only
        // once consent is stored, and the config cache is reread before loading.
        if (resultCode == RESULT_OK && requestCode == REQUEST_USER_PROTOCOL) {
            isAgreeUserProtocol = true;
            TMSharedPUtil.saveTMAgreeAgreement(this, true);
            ((TMApp) this.getApplication()).initThirdSdk();
            initConfigCache();
            onLoadResumeData();
        }
    }

    private void onLoadResumeData() {
        // Trace: the first passing call raises resumeTime from 0 to 1 and schedules the work; a
        // second call raises it to 2 and returns. The idle handler returns false, which removes it
        // after one run, so initData runs once, after the main queue has drained its pending
        // messages. A failed signature check shows its dialog and schedules nothing.
        if (isAgreeUserProtocol) {
            if (checkSign()) {
                resumeTime++;
                if (resumeTime > 1) {
                    return;
                }
                TMLog.i("xxx", "0");
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public boolean queueIdle() {
                        initData();
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Looks up all splash views and wires their taps. The still image and the video open the ad
     * through clickSplash, the voice icon toggles sound, and the countdown box skips.
     */
    private void initView() {
        mCountDownProgressView = findViewById(R.id.countdownProgressView);
        mSecondLauncherIv = findViewById(R.id.second_launcher_iv);
        llLoadingView = findViewById(R.id.llLoadingView);
        mSecondLauncherIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                clickSplash();
            }
        });
        ll_count_down = findViewById(R.id.ll_count_down);
        tvSecond = findViewById(R.id.tv_second);
        tvSkip = findViewById(R.id.tv_skip);
        tvad1 = findViewById(R.id.tvad1);
        tvad2 = findViewById(R.id.tvad2);
        tvad3 = findViewById(R.id.tvad3);
        llad2 = findViewById(R.id.llad2);
        banner = findViewById(R.id.splash_ad_banner);
        rlVideoView = findViewById(R.id.rlVideoView);
        videoView = findViewById(R.id.videoView);
        mParent = findViewById(R.id.test_parent_play);
        videoViewVoiceIv = findViewById(R.id.videoViewVoiceIv);
        // Flips between full volume and mute, swaps the icon to match, then inverts videoVoiceOff
        // so the next tap does the opposite.
        videoViewVoiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (videoVoiceOff) {
                    videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                    mMediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                    mMediaPlayer.setVolume(0, 0);
                }
                videoVoiceOff = !videoVoiceOff;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                clickSplash();
            }
        });
        // isFastClick drops rapid repeat taps. With show_jump set to 1 the box stays tappable but
        // does nothing.
        ll_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (UtilHelper.isFastClick()) {
                    return;
                }
                if (showSkip) {
                    goNextPage();
                }
            }
        });
    }


    /**
     * Push and scheme data are read from the launch intent before the network check, so they are
     * stored even when the device is offline. Offline, only the no-network dialog appears. Online,
     * the status bar is made transparent, the base URL and TLS settings are applied, and all
     * loading requests start. A missing stored TMBaseConfig skips all of them, which leaves
     * isLoaded false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {
        handleOpenClick();
        handleScheme();
        if (!isNetworkConnected(mContext)) {
            noNetWork();
        } else {
            TMConstant.logo = R.mipmap.ic_logo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // Replaces only the top system inset with 0 and keeps the left, right and bottom
                // insets, so content is laid out under the transparent status bar.
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                        return defaultInsets.replaceSystemWindowInsets(
                                defaultInsets.getSystemWindowInsetLeft(),
                                0, defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());
                    }
                });
                ViewCompat.requestApplyInsets(decorView);
                window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            }
            TMBaseConfig baseConfig = TMSharedPUtil.getTMBaseConfig(this);
            if (baseConfig != null) {
                try {
                    // The domain preference may hold JSON with url and hasUsed. When it is empty
                    // or has no hasUsed, the base-config domain is used. hasUsed false uses url
                    // and turns on debug logging, and hasUsed true uses the base-config domain.
                    // Any parse error also falls back to the base-config domain. goNextPage clears
                    // this preference, so an override lasts one launch.
                    SharedPreferences domain = mContext.getSharedPreferences("domain", Context.MODE_PRIVATE);
                    if (TextUtils.isEmpty(domain.getString("domain", ""))) {
                        TMServerConfig.BASE_URL = baseConfig.getDomain();
                        TMLog.i("xxx", "5");
                    } else {
                        TMLog.i("xxx", "6");
                        Gson gson = new Gson();
                        String domainStr = domain.getString("domain", "");
                        TMLog.i("xxx", domainStr);
                        JsonObject domainObj = gson.fromJson(domainStr, JsonObject.class);
                        if (domainObj.get("hasUsed") == null) {
                            TMServerConfig.BASE_URL = baseConfig.getDomain();
                            TMLog.i("xxx", "8");
                        } else {
                            if (!domainObj.get("hasUsed").getAsBoolean()) {
                                TMServerConfig.BASE_URL = domainObj.get("url").getAsString();
                                TMLog.i("xxx", "7");
                                TMLog.setDebug(true);
                            }else {
                                TMServerConfig.BASE_URL = baseConfig.getDomain();
                                TMLog.i("xxx", "8");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TMServerConfig.BASE_URL = baseConfig.getDomain();
                    TMLog.i("xxx", "9");
                }
                //init SSL support
                SSLHelper.needSSL = baseConfig.isNeedSSL();
                SSLHelper.KEY_STORE_PASSWORD = baseConfig.getSslPassword();
                if (SSLHelper.needSSL) {
                    Glide.get(getApplicationContext())
                            .getRegistry()
                            .replace(GlideUrl.class, InputStream.class,
                                    new OkHttpUrlLoader.Factory(OkHttpClientHolder.getOkHttpClient(getApplicationContext())));
                }

                // These requests run in parallel and do not block the splash. Only getConfig and
                // getStartConfig feed the flags that checkLoaded waits for.
                getUserCenterConfigs();
                //获取app弹窗列表
                getPopupList();
                saveLogo();
                checkClientUpdate();
                getConfig(baseConfig.getConfigFile());
                getStartConfig();
            }
        }
    }

    /**
     * The service gets a Messenger wrapping forbiddenHandler. That handler treats what 0 as
     * reading the stored state, and what 1 as the state carried in arg1 and obj.
     */
    private void getUserCenterConfigs() {
        Intent intent = new Intent(this, GetUserCenterConfigService.class);
        intent.putExtra("forbiddenMessenger", new Messenger(forbiddenHandler));
        startService(intent);
    }

    /**
     * Does nothing unless an ad link was loaded. It first stops the progress view and both timers,
     * so no countdown tick can reach goNextPage after the ad page opens. It then finishes the
     * splash so that back does not return to it.
     */
    private void clickSplash() {
        if (!launchAdvertisingLinksAndroid.isEmpty()) {
            mCountDownProgressView.stop();
            if (timer != null) {
                timer.cancel();
            }
            if (newTimer != null) {
                newTimer.cancel();
            }
            Intent intent = new Intent(this, SplashWebActivity.class);
            intent.putExtra("launchAdvertisingLinksAndroid", launchAdvertisingLinksAndroid);
            intent.putExtra("launchAdvertisingTitleAndroid", launchAdvertisingTitleAndroid);
            intent.putExtra("launchAdvertisingName", launchAdvertisingName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs in onCreate and again after the protocol is accepted. A stored base config wins over
     * the asset, and either way the sas value is stored before checkSign reads it. mVersionName,
     * the key of both caches, stays empty if the package lookup fails.
     */
    private void initConfigCache() {
        String baseConfigStr = TMSharedPUtil.getTMBaseConfigString(this);
        if (TextUtils.isEmpty(baseConfigStr)) {
            initConfigCacheFromAssets();
        } else {
            baseConfig = baseConfigStr;
        }
        saveSasConfig();
        try {
            PackageInfo packageInfo = mContext.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TMLog.e("version", e.getMessage());
        }
        spConfigCache = getSharedPreferences(CONFIG_CACHE, Context.MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole asset into one buffer sized from available() and decodes it as UTF-8. Any
     * error is logged and leaves baseConfig empty.
     */
    private void initConfigCacheFromAssets() {
        try {
            InputStream is = getAssets().open("TMBaseConfig.geojson");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            baseConfig = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the base config's sas value, upper-cased, in the sas preferences that checkSign
     * reads. Without a sas key nothing is written, so any earlier value stays in place.
     */
    private void saveSasConfig() {
        if (TextUtils.isEmpty(baseConfig)) {
            return;
        }
        JsonObject jsonObject = gson.fromJson(baseConfig, JsonObject.class);
        if (jsonObject.has("sas")) {
            String sas = jsonObject.get("sas").getAsString();
            SharedPreferences signSp = getSharedPreferences("sas", Context.MODE_PRIVATE);
            SharedPreferences.Editor signEditor = signSp.edit();
            signEditor.putString("sas", sas.toUpperCase());
            signEditor.apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyResource();
    }

    /**
     * Called from onDestroy and from goNextPage, so it may run twice. The player is nulled after
     * release, so the second pass skips it. Clearing timerHandler drops pending countdown ticks
     * and the 500 ms checkLoaded post from getStartConfig.
     */
    private void destroyResource() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (newTimer != null) {
            newTimer.cancel();
        }
        if (banner != null) {
            banner.stopAutoPlay();
            banner.releaseBanner();
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("SetTextI18n")
    private void showCountDownProgressView() {
        if (showSecond || showSkip) {
            ll_count_down.setVisibility(View.VISIBLE);
            tvSecond.setText("" + advDuration);
            TMLog.i("CountDownTimer", advDuration + "");
        }
        TimerTask task = new TimerTask() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {
                TMLog.i("CountDownTimer", advDuration + "");
                // The task runs on the Timer thread, so the value travels as the message code to
                // the main-thread handler that owns the views.
                timerHandler.sendEmptyMessage(advDuration);
                if (advDuration <= 0) {
                    newTimer.cancel();
                }
                advDuration--;
            }
        };
        newTimer.schedule(task, 0, 1000);
    }

    /**
     * Created on the main thread, so it runs on the main looper. Each message code is the number
     * of seconds left; code 0 clears the rest of its queue and moves on. getStartConfig also posts
     * its delayed checkLoaded here.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timerHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvSecond.setText(String.valueOf(msg.what));
            if (msg.what == 0) {
                timerHandler.removeCallbacksAndMessages(null);
                goNextPage();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private final Handler forbiddenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tap on the ad finishes the splash without waiting for the reply, which is then
            // dropped.
            if (isFinishing()) {
                return;
            }
            // Code 0 applies the forbidden action and tips last stored in tm_sp. Code 1 uses arg1
            // as the action and obj as the tips. Code 2, posted by goNextPage, waits for one of
            // those replies before opening the main screen.
            switch (msg.what) {
                case 0:
                    int appForbiddenDo = TMSharedP.getInt(getApplicationContext(), "tm_sp", "forbidden_do");
                    String appForbiddenTips = TMSharedP.getString(getApplicationContext(), "tm_sp", "forbidden_tips");
                    doAppForbidden(appForbiddenDo, appForbiddenTips);
                    break;
                case 1:
                    doAppForbidden(msg.arg1, String.valueOf(msg.obj));
                    break;
                case 2:
                    // Each 50 ms repost keeps polling until doAppForbidden has run. The flag is
                    // reset once it is consumed, and a forbidden app stays on its dialog instead
                    // of opening the main screen.
                    if (isGetAppForbiddenCallback) {
                        forbiddenHandler.removeCallbacksAndMessages(this);
                        isGetAppForbiddenCallback = false;
                        if (!isAppForbidden) {
                            jumpToMain();
                        }
                    } else {
                        TMLog.i(TAG, "forbiddenHandler, msg.what = " + msg.what);
                        // 尚未收到禁用状态回调，显示加载中并稍后再检查
                        llLoadingView.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = 2;
                        forbiddenHandler.sendMessageDelayed(message, 50);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A cached config for this version is applied at once, and GetConfigService is started to
     * fetch a fresh one in the background. With no cache the network path runs and the splash
     * waits for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfig(String config_file_name) {
        if (!TextUtils.isEmpty(spConfigCache.getString(mVersionName, ""))) {
            String config = spConfigCache.getString(mVersionName, "");
            TMLog.i("loginter", "initConfig: config走缓存" + config);
            initConfig(config);
            //启动服务更新config
            Intent intent = new Intent(this, GetConfigService.class);
            startService(intent);
        } else {
            getConfigFromNet(config_file_name);
        }
    }


    /**
     * 获取配置
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfigFromNet(String file_name) {
        //由于此方法会在联网失败时会再次被调用，要判断重试次数，防止死循环
        getConfigTimes++;
        // Trace of failures: errors on calls 1 and 2 recurse, and the error on call 3 finds
        // getConfigTimes at 3, reports it and applies local_config through goPacConfig. Three
        // empty results instead recurse into call 4, which takes the branch below; the
        // empty-result check then sees 4 and reports.
        if (getConfigTimes < 4) {
            JsonObject param = new JsonObject();
            param.addProperty("file_name", file_name);
            TMAppAjaxModelImpl.getInstance(this).getConfig(param.toString(), new RxStringCallback() {

                @Override
                public void onNext(Object tag, String result) {
                    // An empty string, or an empty JSON array with or without a space, counts as
                    // no config and triggers a retry.
                    if (!result.equals("[]") && !result.equals("[ ]") && !TextUtils.isEmpty(result)) {
                        File jsonFile = new File(getFilesDir(), "config.json");
                        if (jsonFile.exists()) {
                            jsonFile.deleteOnExit();
                        }
                        try {
                            // Writes the raw response to config.json in private app storage,
                            // replacing earlier contents, before parsing it.
                            FileOutputStream fos = openFileOutput("config.json", Context.MODE_PRIVATE);
                            fos.write(result.getBytes());
                            fos.close();
                            //处理获取到的内容
                            Gson gson = new Gson();
                            JsonObject object = gson.fromJson(result, JsonObject.class);
                            // Fragments are built before the response is checked. A missing
                            // content array or a bad field throws into the catch below, which
                            // passes the error to onError, so it counts as a failed try.
                            initMainFragments(object);
                            JsonObject config = object.getAsJsonObject("config");
                            // Only a response with both config and content is cached under the
                            // version key for later launches.
                            if (object.has("config") && object.has("content")) {
                                SharedPreferences.Editor editor = spConfigCache.edit();
                                editor.putString(mVersionName, result);
                                editor.apply();
                                TMLog.i("loginter", "onNext: 保存了config1");
                                String headBackground = "";
                                // extendParam is itself a JSON string inside config and is parsed
                                // a second time. A headBackground that starts with http is
                                // downloaded as the title bar image; any other value is stored as
                                // an RGB colour.
                                if (config.has("extendParam") && !TextUtils.isEmpty(config.get("extendParam").getAsString())) {
                                    JsonObject extendParam = gson.fromJson(config.get("extendParam").getAsString(), JsonObject.class);
                                    if (extendParam != null && extendParam.has("headBackground") && !TextUtils.isEmpty(extendParam.get("headBackground").getAsString())) {
                                        headBackground = extendParam.get("headBackground").getAsString();
                                    }
                                }
                                if (!TextUtils.isEmpty(headBackground)) {
                                    String headBackgroundUrl = "";
                                    if (headBackground.startsWith("http")) {
                                        headBackgroundUrl = headBackground;
                                        DisplayMetrics metric = getResources().getDisplayMetrics();
                                        // The target asks Glide for a screen-wide image 68 dp
                                        // tall; on a density 3 screen that is ceil(68 × 3) = 204
                                        // px.
                                        mImageLoadTarget = new ImageLoadTarget(
                                                metric.widthPixels,
                                                (int) Math.ceil(68 * mContext.getResources()
                                                        .getDisplayMetrics().density));
                                        Glide.with(mContext).load(headBackgroundUrl).into(mImageLoadTarget);
                                    } else {
                                        TMSharedPUtil.saveTMTitleBarRgbColor(mContext, headBackground);
                                    }

                                } else {
                                    // Without headBackground, the top-level nav_img URL is used.
                                    // With neither, the stored title bar image is cleared and the
                                    // title image counts as resolved.
                                    if (object.has("nav_img")) {
                                        String headBackgroundUrl = object.get("nav_img").getAsString();
                                        DisplayMetrics metric = getResources().getDisplayMetrics();
                                        mImageLoadTarget = new ImageLoadTarget(
                                                metric.widthPixels,
                                                (int) Math.ceil(68 * mContext.getResources()
                                                        .getDisplayMetrics().density));
                                        Glide.with(mContext).load(headBackgroundUrl).into(mImageLoadTarget);
                                    } else {
                                        TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                                        isLoadedTitleImage = true;
                                    }
                                }

                                if (config.has("themeColor")) {
                                    // Colours arrive without the hash sign: a themeColor of ff6600
                                    // is stored as #ff6600.
                                    String themeColor = "#" + config.get("themeColor").getAsString();
                                    TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                                    TMLog.i("colorconfig", "themeColor: " + themeColor);
                                }

                                if (config.has("navBarTextColor")) {
                                    String navBarTextColor = "#" + config.get("navBarTextColor").getAsString();
                                    TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, navBarTextColor);
                                    TMLog.i("colorconfig", "navBarTextColor: " + navBarTextColor);
                                }

                                if (config.has("topStateType")) {
                                    int topStateType = config.get("topStateType").getAsInt();
                                    // A topStateType of 2 selects black status bar text; any other
                                    // value selects white.
                                    if (topStateType == 2) {
                                        TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#000000");
                                    } else {
                                        TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#ffffff");
                                    }
                                    TMLog.i("topStateType", "topStateType: " + topStateType);
                                }

                                if (config.has("isSupportedEncryption")) {
                                    TMEncryptBean.encrypt = config.get("isSupportedEncryption").getAsBoolean();
                                }

                                // Runs after topStateType, so a native news tab can override that
                                // choice with black text.
                                initStatusBarTextColor(object);
                                SharedPreferences sharedPreferences = getSharedPreferences("app_name", Context.MODE_PRIVATE);
                                SharedPreferences.Editor appEditor = sharedPreferences.edit();
                                // The app_name preference is written only when APP_NAME is present
                                // and non-empty.
                                if (object.has("APP_NAME")) {
                                    String appName = object.get("APP_NAME").getAsString();
                                    if (!TextUtils.isEmpty(appName)) {
                                        appEditor.putString("app_name", appName);
                                        TMLog.i("appname读取", "onNext: " + appName);
                                    }
                                    appEditor.apply();
                                }
                                // A non-empty client_id initialises the shop SDK and is stored;
                                // otherwise the fixed default id and shop URL given here are used.
                                // A non-empty youzan_shop is preloaded and stored, replacing the
                                // default URL.
                                if (object.has("youzan_info")) {
                                    SharedPreferences shopSp = getSharedPreferences("youzan", MODE_PRIVATE);
                                    SharedPreferences.Editor shopEdit = shopSp.edit();
                                    JsonObject youzanInfo = object.get("youzan_info").getAsJsonObject();
                                    if (youzanInfo.get("client_id") != null && !TextUtils.isEmpty(youzanInfo.get("client_id").getAsString())) {
                                        shopEdit.putString("client_id", youzanInfo.get("client_id").getAsString());
                                        YouzanSDK.init(SplashActivity.this, youzanInfo.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                                    } else {
                                        shopEdit.putString("client_id", "YOUR_YOUZAN_CLIENT_ID");
                                        YouzanSDK.init(SplashActivity.this, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                                        shopEdit.putString("youzan_shop", "https://www.youzan.com/");
                                    }
                                    if (youzanInfo.get("youzan_shop") != null && !TextUtils.isEmpty(youzanInfo.get("youzan_shop").getAsString())) {
                                        YouzanPreloader.preloadHtml(SplashActivity.this, youzanInfo.get("youzan_shop").getAsString());
                                        shopEdit.putString("youzan_shop", youzanInfo.get("youzan_shop").getAsString());
                                    }
                                    shopEdit.apply();
                                } else {
                                    SharedPreferences shopSp = getSharedPreferences("youzan", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor shopEdit = shopSp.edit();
                                    shopEdit.putString("client_id", "YOUR_YOUZAN_CLIENT_ID");
                                    YouzanSDK.init(SplashActivity.this, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                                    shopEdit.putString("youzan_shop", "https://www.youzan.com/");
                                    shopEdit.apply();
                                }
                                // Marks the tab config as ready; checkLoaded then proceeds only if
                                // the start config has also been handled.
                                isLoaded = true;
                                checkLoaded();
                            } else {
                                onError(null, new Throwable(result));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(null, e);
                        }
                    } else {
                        getConfigFromNet(file_name);
                        if (getConfigTimes == 4) {
                            uploadError(gson.toJson(param), result);
                        }
                    }
                }

                // Also called directly by the catch in onNext with a null tag, so parse failures
                // use the same retry count as network errors.
                @Override
                public void onError(Object tag, Throwable e) {
                    //这里有三次重试的机会，如果三次获取都失败，则上报错误并走打包配置
                    if (getConfigTimes == 3) {
                        TMLog.i("loginter", "getConfigFromNet onError直接: " + e.getMessage());
                        uploadError(gson.toJson(param), e.getMessage());
                        goPacConfig();
                    } else {
                        getConfigFromNet(file_name);
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        } else {
            // 重试次数用尽，走打包配置
            if (!TextUtils.isEmpty(baseConfig)) {
                // Decodes the packaged local_config, writes it to config.json and applies it.
                // Unlike goPacConfig, it does not cache the result under the version key, so the
                // next launch tries the network again. Without local_config or a base config,
                // nothing here sets isLoaded.
                JsonObject object = gson.fromJson(baseConfig, JsonObject.class);
                if (object.has("local_config")) {
                    TMSharedPUtil.saveTMBaseConfig(SplashActivity.this, baseConfig);
                    TMLog.i("loginter", "initConfig: config走打包配置");
                    String config = SystemUtil.decodeToString(object.get("local_config").getAsString());
                    File jsonFile = new File(getFilesDir(), "config.json");
                    if (jsonFile.exists()) {
                        jsonFile.deleteOnExit();
                    }
                    try {
                        FileOutputStream fos = openFileOutput("config.json", Context.MODE_PRIVATE);
                        fos.write(config.getBytes());
                        fos.close();
                    } catch (Exception e) {

                    }
                    initConfig(config);
                }
            }
        }
    }

    private void getPopupList() {
        // First request: scans the returned key/value list for appPopupRandom and saves its
        // integer value. The first match wins, and a reply without a code goes to the empty
        // onError.
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                Gson gs = new Gson();
                JsonObject jsonObject = gs.fromJson(result, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    onError(null, null);
                    return;
                }
                if (200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                    JsonObject jsonObjectData = jsonObject.getAsJsonObject("data");
                    if (jsonObjectData.has("data")) {
                        JsonArray jsonArray = jsonObjectData.getAsJsonArray("data");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("appPopupRandom")) {
                                    ActivityPopupLoader.getInstance().savePopupRandom(SplashActivity.this, jsonArray.get(i).getAsJsonObject().get("value").getAsInt());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });

        // Second request: asks for up to 100 popups and stores the raw response unless it is empty
        // or an empty array.
        JsonObject obj = new JsonObject();
        obj.addProperty("size", 100);

        TMUserAjaxModelImpl.getInstance(SplashActivity.this).getPopupList(obj.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                if (!TextUtils.isEmpty(result) && !result.equals("[]") && !result.equals("[ ]")) {
                    ActivityPopupLoader.getInstance().savePopupList(SplashActivity.this, result);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Log.i(TAG, e.getMessage());
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                Log.i(TAG, cause.getMessage());
            }
        });
    }


    private void initStatusBarTextColor(JsonObject jsonObject){
        // Forces black status bar text when any native tab's androidSrc lies in the
        // com.pelnelix.ventures.tm_news.view package. Other tabs leave the stored colour alone,
        // and parse errors are logged and ignored.
        try {
            JsonArray contentArray = jsonObject.getAsJsonArray("content");
            for (int i = 0; i < contentArray.size(); i++) {
                JsonObject content1 = contentArray.get(i).getAsJsonObject();
                BottomNavigationBean bean = gson.fromJson(content1, BottomNavigationBean.class);
                if (bean.isNativeX()) {
                    if(bean.getAndroidSrc().contains("com.pelnelix.ventures.tm_news.view")){
                        TMSharedPUtil.saveTMStatusBarTextColor(this, "#000000");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void goPacConfig() {
        // Fallback after three failed tries. It decodes local_config, re-saves the base config,
        // and caches the decoded config under the version key so later launches read it from the
        // cache; then it applies the config. Without local_config or a base config, nothing
        // happens.
        if (!TextUtils.isEmpty(baseConfig)) {
            JsonObject object = gson.fromJson(baseConfig, JsonObject.class);
            if (object.has("local_config")) {
                TMSharedPUtil.saveTMBaseConfig(SplashActivity.this, baseConfig);
                TMLog.i("loginter", "initConfig: config走打包配置");
                String config = SystemUtil.decodeToString(object.get("local_config").getAsString());
                SharedPreferences.Editor editor = spConfigCache.edit();
                editor.putString(mVersionName, config);
                editor.apply();
                TMLog.i("loginter", "onNext: 保存了config2");
                initConfig(config);
            }
        }
    }

    private void uploadError(String param, String content) {
        // Builds a monitoring record with app, device, system and network details, plus the
        // request parameters and the response or error text. The url field names the getConfig
        // endpoint on the current base URL. The reply is only logged.
        JsonObject obj = new JsonObject();
        obj.addProperty("app_name", getString(R.string.app_name));
        obj.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));
        obj.addProperty("app_version", TMAndroid.getVersionName(this));
        obj.addProperty("device_type", TMAndroid.getDeviceModel());
        obj.addProperty("system_version", SystemUtil.getSystemVersion());
        obj.addProperty("system_type", "android");
        obj.addProperty("isp", SystemUtil.getOperator(this));
        obj.addProperty("network_type", SystemUtil.getNetworkType(this));
        obj.addProperty("url", TMServerConfig.BASE_URL + "/api/Appconf/getConfig");
        obj.addProperty("param", param);
        obj.addProperty("content", content);
        obj.addProperty("error_time", SystemUtil.getNowTime());
        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorApplog(obj, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                if (!TextUtils.isEmpty(result)) {
                    TMLog.i("loginter", "addMonitorApplog: " + result);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i("loginter", "addMonitorApplog: onError" + e.getMessage());
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }

    /**
     * 解析并应用config，同时写入本地config.json
     */
    private void initConfig(String s) {
        //写入本地config.json
        File jsonFile = new File(getFilesDir(), "config.json");
        // Applies a config string the same way as a fresh network response, but without caching or
        // retries. Parse errors are logged, yet isLoaded is still set after the try, so a broken
        // cached config does not hold up the splash.
        if (jsonFile.exists()) {
            jsonFile.deleteOnExit();
        }
        try {
            FileOutputStream fos = openFileOutput("config.json", Context.MODE_PRIVATE);
            fos.write(s.getBytes());
            fos.close();
            Gson gson = new Gson();
            JsonObject o = gson.fromJson(s, JsonObject.class);
            JsonObject config = o.getAsJsonObject("config");
            initMainFragments(o);

            String headBackground = "";
            if (config.has("extendParam") && !TextUtils.isEmpty(config.get("extendParam").getAsString())) {
                JsonObject extendParam = gson.fromJson(config.get("extendParam").getAsString(), JsonObject.class);
                if (extendParam != null && extendParam.has("headBackground") && !TextUtils.isEmpty(extendParam.get("headBackground").getAsString())) {
                    headBackground = extendParam.get("headBackground").getAsString();
                }
            }
            if (!TextUtils.isEmpty(headBackground)) {
                String headBackgroundUrl = "";
                if (headBackground.startsWith("http")) {
                    headBackgroundUrl = headBackground;
                    DisplayMetrics metric = getResources().getDisplayMetrics();
                    mImageLoadTarget = new ImageLoadTarget(
                            metric.widthPixels,
                            (int) Math.ceil(68 * mContext.getResources()
                                    .getDisplayMetrics().density));
                    Glide.with(mContext).load(headBackgroundUrl).into(mImageLoadTarget);
                } else {
                    TMSharedPUtil.saveTMTitleBarRgbColor(mContext, headBackground);
                }

            } else {
                if (o.has("nav_img")) {
                    String headBackgroundUrl = o.get("nav_img").getAsString();
                    DisplayMetrics metric = getResources().getDisplayMetrics();
                    mImageLoadTarget = new ImageLoadTarget(
                            metric.widthPixels,
                            (int) Math.ceil(68 * mContext.getResources()
                                    .getDisplayMetrics().density));
                    Glide.with(mContext).load(headBackgroundUrl).into(mImageLoadTarget);
                } else {
                    TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                    isLoadedTitleImage = true;
                }
            }

            if (config.has("themeColor")) {
                String themeColor = "#" + config.get("themeColor").getAsString();
                TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                TMLog.i("colorconfig", "themeColor: " + themeColor);
            }

            if (config.has("navBarTextColor")) {
                String navBarTextColor = "#" + config.get("navBarTextColor").getAsString();
                TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, navBarTextColor);
                TMLog.i("colorconfig", "navBarTextColor: " + navBarTextColor);
            }

            if (config.has("topStateType")) {
                int topStateType = config.get("topStateType").getAsInt();
                if (topStateType == 2) {
                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#000000");
                } else {
                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#ffffff");
                }
                TMLog.i("topStateType", "topStateType: " + topStateType);
            }

            if (config.has("isSupportedEncryption")) {
                TMEncryptBean.encrypt = config.get("isSupportedEncryption").getAsBoolean();
            }

            initStatusBarTextColor(o);
            SharedPreferences sharedPreferences = getSharedPreferences("app_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor appEditor = sharedPreferences.edit();
            if (o.has("APP_NAME")) {
                String appName = o.get("APP_NAME").getAsString();
                if (!TextUtils.isEmpty(appName)) {
                    appEditor.putString("app_name", appName);
                    TMLog.i("appname读取", "onNext: " + appName);
                }
                appEditor.apply();
            }
            if (o.has("youzan_info")) {
                SharedPreferences shopSp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor shopEdit = shopSp.edit();
                JsonObject youzanInfo = o.get("youzan_info").getAsJsonObject();
                if (youzanInfo.get("client_id") != null && !TextUtils.isEmpty(youzanInfo.get("client_id").getAsString())) {
                    shopEdit.putString("client_id", youzanInfo.get("client_id").getAsString());
                    YouzanSDK.init(SplashActivity.this, youzanInfo.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                } else {
                    shopEdit.putString("client_id", "YOUR_YOUZAN_CLIENT_ID");
                    YouzanSDK.init(SplashActivity.this, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                    shopEdit.putString("youzan_shop", "https://www.youzan.com/");
                }
                if (youzanInfo.get("youzan_shop") != null && !TextUtils.isEmpty(youzanInfo.get("youzan_shop").getAsString())) {
                    YouzanPreloader.preloadHtml(SplashActivity.this, youzanInfo.get("youzan_shop").getAsString());
                    shopEdit.putString("youzan_shop", youzanInfo.get("youzan_shop").getAsString());
                }
                shopEdit.apply();
            } else {
                SharedPreferences shopSp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor shopEdit = shopSp.edit();
                shopEdit.putString("client_id", "YOUR_YOUZAN_CLIENT_ID");
                YouzanSDK.init(SplashActivity.this, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                shopEdit.putString("youzan_shop", "https://www.youzan.com/");
                shopEdit.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoaded = true;
        checkLoaded();
    }

    /**
     * Rebuilds the shared FragmentCache.mMainFragments list with one fragment per content entry,
     * in order, so tab positions follow the config. Native and web tabs that need a title bar get
     * a PSubjectFragment holding the bean. Native tabs without one are built from the class named
     * in androidSrc, and web tabs without one become a JS-injecting or plain web fragment. A
     * missing content array throws to the caller.
     */
    private void initMainFragments(JsonObject jsonObject) {
        //1:tab是原生
        // android_src：页面的路径
        //2:tab 是web,wap
        // wwwFolderAndroid文件目录  +androidSrc文件名
        FragmentCache.mMainFragments.clear();
        JsonArray contentArray = jsonObject.getAsJsonArray("content");
        for (int i = 0; i < contentArray.size(); i++) {
            JsonObject content = contentArray.get(i).getAsJsonObject();
            BottomNavigationBean bean = gson.fromJson(content, BottomNavigationBean.class);
            if (bean.isNativeX()) {
                if (bean.isNeedTitleBar()) {
                    Fragment subjectFragment = new PSubjectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bottomNavigationBean", bean);
                    subjectFragment.setArguments(bundle);
                    FragmentCache.mMainFragments.add(subjectFragment);
                } else {
                    // Instantiated through the fragment factory from the class name in androidSrc,
                    // so that class must be reachable through this class loader. The title goes
                    // into the arguments and the title bar is switched off.
                    Fragment nativeXFragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                            getClassLoader(),
                            bean.getAndroidSrc());
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getTitle());
                    bundle.putBoolean("is_need_title_bar", false);
                    addAndroidParam(bundle, bean);
                    nativeXFragment.onAttach(getApplicationContext());
                    nativeXFragment.onStart();
                    nativeXFragment.setArguments(bundle);
                    FragmentCache.mMainFragments.add(nativeXFragment);
                }
            } else {
                String androidParam = bean.getAndroidParam();

                if (bean.isNeedTitleBar()) {
                    Fragment subjectFragment = new PSubjectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bottomNavigationBean", bean);
                    subjectFragment.setArguments(bundle);
                    subjectFragment.onAttach(getApplicationContext());
                    subjectFragment.onStart();
                    FragmentCache.mMainFragments.add(subjectFragment);
                } else {
                    Bundle bundle = new Bundle();
                    String loadUrl = bean.getWwwFolderAndroid() + bean.getAndroidSrc();
                    if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
                        bundle.putString("load_url", loadUrl);
                    } else {
                        bundle.putString("load_url", "file:///android_asset/pages/" + loadUrl);
                    }
                    String key = bean.getKey();
                    // Looks up an xml resource named key_config; for example, key home gives
                    // home_config. The name is passed on only when that resource exists, otherwise
                    // an empty string is passed.
                    String resName = key + "_config";
                    int resId = getResources().getIdentifier(resName, "xml", this.getClass().getPackage().getName());
                    if (resId != 0) {
                        bundle.putString("config_xml", resName);
                    } else {
                        bundle.putString("config_xml", "");
                    }
                    addAndroidParam(bundle, bean);
                    if (!TextUtils.isEmpty(androidParam)) {
                        JsonObject androidParamObject = gson.fromJson(androidParam, JsonObject.class);
                        // A jsurl in androidParam selects TMFragmentJsInject, which receives the
                        // page URL, title and script URL as one JSON string. Otherwise a
                        // TMWebFragment gets the bundle built above.
                        if (androidParamObject != null && androidParamObject.has("jsurl") && androidParamObject.get("jsurl") != null) {
                            Bundle jsFragmentBundle = new Bundle();
                            JsonObject jsonObject1 = new JsonObject();
                            jsonObject1.addProperty("urlStr", loadUrl);
                            jsonObject1.addProperty("title", bean.getTitle());
                            jsonObject1.addProperty("jsurl", androidParamObject.get("jsurl").getAsString());
                            jsFragmentBundle.putString("param", gson.toJson(jsonObject1));
                            Fragment jsInjectFragment = new TMFragmentJsInject();
                            addAndroidParam(jsFragmentBundle, bean);
                            jsInjectFragment.setArguments(jsFragmentBundle);
                            jsInjectFragment.onAttach(getApplicationContext());
                            jsInjectFragment.onStart();
                            FragmentCache.mMainFragments.add(jsInjectFragment);
                        } else {
                            Fragment webFragment = TMWebFragment.newInstance(bundle);
                            webFragment.onAttach(getApplicationContext());
                            webFragment.onStart();
                            FragmentCache.mMainFragments.add(webFragment);
                        }
                    } else {
                        Fragment webFragment = TMWebFragment.newInstance(bundle);
                        webFragment.onAttach(getApplicationContext());
                        webFragment.onStart();
                        FragmentCache.mMainFragments.add(webFragment);
                    }
                }

            }

        }
    }

    private void addAndroidParam(@NonNull Bundle bundle, @NonNull BottomNavigationBean bean) {
        // Copies plate_type when it is non-empty and plate_id as an int from the androidParam
        // JSON, plus the raw string. An empty androidParam adds nothing. A parse or type error is
        // logged and leaves whatever was already put in the bundle.
        try {
            if (!TextUtils.isEmpty(bean.getAndroidParam())) {
                JsonObject androidParamObj = GsonUtil.gson.fromJson(bean.getAndroidParam(), JsonObject.class);
                if (androidParamObj.has("plate_type") && !TextUtils.isEmpty(androidParamObj.get("plate_type").getAsString())) {
                    bundle.putString("plate_type", androidParamObj.get("plate_type").getAsString());
                }
                if (androidParamObj.has("plate_id")) {
                    bundle.putInt("plate_id", androidParamObj.get("plate_id").getAsInt());
                }
                bundle.putString("androidParam", bean.getAndroidParam());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide file target for downloading the launch image. getSize reports SIZE_ORIGINAL, so the
     * file is fetched unscaled. onResourceReady shows it in mSecondLauncherIv and stores its path
     * under SPF_LAUNCH_URL, and the other callbacks are left empty. One shared instance is kept in
     * target.
     */
    class LaunchImageTarget implements Target<File> {
        public LaunchImageTarget() {
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
            if (TextUtils.isEmpty("")) {
                Glide.with(SplashActivity.this).load(resource.getPath()).into(mSecondLauncherIv);
            }
            TMSharedP.putString(SplashActivity.this, "tm_sp", SPF_LAUNCH_URL, resource.getPath());
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
        }

        @Override
        public void setRequest(@Nullable Request request) {
        }

        @Nullable
        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }
    }

    private final LaunchImageTarget target = new LaunchImageTarget();


    private void getStartConfig() {
        // Only the cache is read here: a stored start config goes to initStartConfigNew. Without
        // one, the ad is skipped, the start config counts as handled, and checkLoaded runs after
        // 500 ms. If the tab config is still loading, that call does nothing, and the later
        // isLoaded path moves on.
        if (!TextUtils.isEmpty(spStartConfigCache.getString(mVersionName, ""))) {
            String str = spStartConfigCache.getString(mVersionName, "");
            TMLog.i("loginter", "initStartConfig: start走缓存" + str);
            initStartConfigNew(str);
        } else {
            showSplash = false;
            isLoadedStartConfig = true;
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLoaded();
                }
            }, 500);
        }
    }

    /**
     * Shared retry counter for both network variants of the start config, so together they send at
     * most three requests.
     */
    private int getStartConfigTimes;

    private void getStartConfigFromNet() {
        //由于此方法会在联网失败时会再次被调用，要判断重试次数，防止死循环
        getStartConfigTimes++;
        if (getStartConfigTimes < 4) {
            int start_id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModelImpl.getInstance(this).getStartConfig(start_id, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    TMLog.d(TAG, "onNext: " + result);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        if (200 == code) {
                            // On code 200 the data is cached synchronously with commit under the
                            // version key. The image, title, link and duration are then taken from
                            // it, and the image is downloaded through target.
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            SharedPreferences.Editor editor = spStartConfigCache.edit();
                            editor.putString(mVersionName, gson.toJson(data));
                            editor.commit();
                            TMLog.i("loginter", "onNext: 保存了startconfig1");
                            if (data != null && data.has("app_start_image")) {
                                //更新启动页的缓存
                                double ratio = getWHRatio();
                                String url = "";
                                // The image is chosen by width over height. 1536×2048 gives 0.75
                                // and app_start_image_s; 1080×1920 gives 0.5625 and
                                // app_start_image_m; 1080×2340 gives about 0.46 and
                                // app_start_image. A missing or null variant falls through to the
                                // next one.
                                if (ratio > 0.58 && data.has("app_start_image_s") && !data.get("app_start_image_s").isJsonNull()) {
                                    url = data.get("app_start_image_s").getAsString();
                                } else if (ratio > 0.51 && data.has("app_start_image_m") && !data.get("app_start_image_m").isJsonNull()) {
                                    url = data.get("app_start_image_m").getAsString();
                                } else if (!data.get("app_start_image").isJsonNull()) {
                                    url = data.get("app_start_image").getAsString();
                                }
                                String fullPath = "";
                                if (url.startsWith("http")) {
                                    fullPath = url;
                                } else if (!TextUtils.isEmpty(url)) {
                                    fullPath = TMServerConfig.BASE_URL + url;
                                }
                                if (data.has("app_start_title") && !data.get("app_start_title").isJsonNull()) {
                                    launchAdvertisingTitleAndroid = data.get("app_start_title").getAsString();
                                }
                                if (data.has("app_start_url") && !data.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(data.get("app_start_url").getAsString())) {
                                    // Any link that contains http is kept as it is; other links
                                    // are treated as paths on the current base URL.
                                    if (data.get("app_start_url").getAsString().indexOf("http") != -1) {
                                        launchAdvertisingLinksAndroid = data.get("app_start_url").getAsString();
                                    } else {
                                        launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + data.get("app_start_url").getAsString();
                                    }
                                }
                                if (data.has("show_duration")) {
                                    advDuration = data.get("show_duration").getAsInt();
                                }
                                TMLog.d(TAG, "onNext:1 " + fullPath);
                                if (!TextUtils.isEmpty(fullPath)) {
                                    TMLog.d(TAG, "onNext:2 " + fullPath);
                                    Glide.with(SplashActivity.this)
                                            .download(null)
                                            .load(fullPath).into(target);
                                }
                            }

                        } else if (501 == code) {
                            // Code 501 clears the stored user and opens the user center, and any
                            // other code shows the server's msg. Every response with a code marks
                            // the start config as handled, while a response without a code only
                            // shows a toast.
                            Toast.makeText(SplashActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                            TMSharedPUtil.clearTMUser(SplashActivity.this);//原来有缓存需要清空重新登录
                            startActivity(new Intent(SplashActivity.this, UserCenterActivity.class));
                        } else {
                            Toast.makeText(SplashActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        isLoadedStartConfig = true;
                        checkLoaded();
                    } else {
                        Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNet();
                    //三次获取都失败时，不再等待启动配置
                    if (getStartConfigTimes == 3) {
                        isLoadedStartConfig = true;
                        checkLoaded();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        }
    }
    /***************************************
     * 获取start新的接口
     ****************************************/

    private void getStartConfigNewFromNet() {
        //由于此方法会在联网失败时会再次被调用，要判断重试次数，防止死循环
        getStartConfigTimes++;
        // Same response handling as getStartConfigFromNet, but against getStartConfigNew, and it
        // shares getStartConfigTimes.
        if (getStartConfigTimes < 4) {
            int start_id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModelImpl.getInstance(this).getStartConfigNew(start_id, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    TMLog.d(TAG, "onNext: " + result);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        if (200 == code) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            SharedPreferences.Editor editor = spStartConfigCache.edit();
                            editor.putString(mVersionName, gson.toJson(data));
                            editor.commit();
                            TMLog.i("loginter", "onNext: 保存了startconfig1");
                            if (data != null && data.has("app_start_image")) {
                                //更新启动页的缓存
                                double ratio = getWHRatio();
                                String url = "";
                                if (ratio > 0.58 && data.has("app_start_image_s") && !data.get("app_start_image_s").isJsonNull()) {
                                    url = data.get("app_start_image_s").getAsString();
                                } else if (ratio > 0.51 && data.has("app_start_image_m") && !data.get("app_start_image_m").isJsonNull()) {
                                    url = data.get("app_start_image_m").getAsString();
                                } else if (!data.get("app_start_image").isJsonNull()) {
                                    url = data.get("app_start_image").getAsString();
                                }
                                String fullPath = "";
                                if (url.startsWith("http")) {
                                    fullPath = url;
                                } else if (!TextUtils.isEmpty(url)) {
                                    fullPath = TMServerConfig.BASE_URL + url;
                                }
                                if (data.has("app_start_title") && !data.get("app_start_title").isJsonNull()) {
                                    launchAdvertisingTitleAndroid = data.get("app_start_title").getAsString();
                                }
                                if (data.has("app_start_url") && !data.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(data.get("app_start_url").getAsString())) {
                                    if (data.get("app_start_url").getAsString().indexOf("http") != -1) {
                                        launchAdvertisingLinksAndroid = data.get("app_start_url").getAsString();
                                    } else {
                                        launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + data.get("app_start_url").getAsString();
                                    }
                                }
                                if (data.has("show_duration")) {
                                    advDuration = data.get("show_duration").getAsInt();
                                }
                                TMLog.d(TAG, "onNext:1 " + fullPath);
                                if (!TextUtils.isEmpty(fullPath)) {
                                    TMLog.d(TAG, "onNext:2 " + fullPath);
                                    Glide.with(SplashActivity.this)
                                            .download(null)
                                            .load(fullPath).into(target);
                                }
                            }

                        } else if (501 == code) {
                            Toast.makeText(SplashActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                            TMSharedPUtil.clearTMUser(SplashActivity.this);//原来有缓存需要清空重新登录
                            startActivity(new Intent(SplashActivity.this, UserCenterActivity.class));
                        } else {
                            Toast.makeText(SplashActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        isLoadedStartConfig = true;
                        checkLoaded();
                    } else {
                        Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNet();
                    //三次获取都失败时，不再等待启动配置
                    if (getStartConfigTimes == 3) {
                        isLoadedStartConfig = true;
                        checkLoaded();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        }

    }

    /**
     * 图片资源
     */
    private void initStartConfig(String s) {
        // Applies a start config in the older flat format. It chooses the image by screen ratio as
        // the network handler does, fills in title, link and duration, and downloads the image
        // into target. It marks the start config as handled even when the JSON is null or lacks
        // app_start_image.
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
        if (jsonObject != null && jsonObject.has("app_start_image")) {
            double ratio = getWHRatio();
            String url = "";
            if (ratio > 0.58 && jsonObject.has("app_start_image_s") && !jsonObject.get("app_start_image_s").isJsonNull()) {
                url = jsonObject.get("app_start_image_s").getAsString();
            } else if (ratio > 0.51 && jsonObject.has("app_start_image_m") && !jsonObject.get("app_start_image_m").isJsonNull()) {
                url = jsonObject.get("app_start_image_m").getAsString();
            } else if (!jsonObject.get("app_start_image").isJsonNull()) {
                url = jsonObject.get("app_start_image").getAsString();
            }
            String fullPath = "";
            if (url.startsWith("http")) {
                fullPath = url;
            } else if (!TextUtils.isEmpty(url)) {
                fullPath = TMServerConfig.BASE_URL + url;
            }
            if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
            }
            if (jsonObject.has("app_start_url") && !jsonObject.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("app_start_url").getAsString())) {
                if (jsonObject.get("app_start_url").getAsString().indexOf("http") != -1) {
                    launchAdvertisingLinksAndroid = jsonObject.get("app_start_url").getAsString();
                } else {
                    launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("app_start_url").getAsString();
                }
            }
            if (jsonObject.has("show_duration")) {
                advDuration = jsonObject.get("show_duration").getAsInt();
            }
            TMLog.d(TAG, "onNext:1 " + fullPath);
            if (!TextUtils.isEmpty(fullPath)) {
                TMLog.d(TAG, "onNext:2 " + fullPath);
                Glide.with(this)
                        .download(null)
                        .load(fullPath)
                        .into(target);
            }
        }
        isLoadedStartConfig = true;
        checkLoaded();
    }

    /**
     * Applies a cached start config in the newer format and sets up the ad view for its adv_type.
     * start_time and end_time are Unix seconds. Outside that window the ad is skipped through
     * goNextPage without marking the start config loaded, so checkLoaded never starts the
     * countdown. Null JSON or an empty or missing file_arr skips the ad in the same way.
     */
    private void initStartConfigNew(String s) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
        long currentTime = System.currentTimeMillis()/1000;
        if (jsonObject != null) {
            if (jsonObject.has("start_time") && jsonObject.has("end_time")) {
                if (jsonObject.get("start_time").getAsLong() > currentTime || jsonObject.get("end_time").getAsLong() < currentTime) {
                    goNextPage();
                    return;
                }
            }
            // With show_adv_label 2, the ad label appears at the place given by adv_site: 1 shows
            // tvad3, 2 shows tvad1 and 3 shows the llad2 group. Other values show no label.
            if (jsonObject.has("show_adv_label") && jsonObject.get("show_adv_label").getAsInt() == 2 && jsonObject.has("adv_site")) {
                if (jsonObject.get("adv_site").getAsInt() == 1) {
                    tvad3.setVisibility(View.VISIBLE);
                } else if (jsonObject.get("adv_site").getAsInt() == 2) {
                    tvad1.setVisibility(View.VISIBLE);
                } else if (jsonObject.get("adv_site").getAsInt() == 3) {
                    llad2.setVisibility(View.VISIBLE);
                }
            }
            // show_jump 1 hides the skip text and makes taps on the countdown box do nothing, and
            // show_countdown 1 hides the seconds. With both set, showCountDownProgressView keeps
            // the box hidden.
            if (jsonObject.has("show_jump") && jsonObject.get("show_jump").getAsInt() == 1) {
                tvSkip.setVisibility(View.GONE);
                showSkip = false;
            }
            if (jsonObject.has("show_countdown") && jsonObject.get("show_countdown").getAsInt() == 1) {
                tvSecond.setVisibility(View.GONE);
                showSecond = false;
            }
            if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
            }
            // url replaces the ad link. Values containing http are kept; others are prefixed with
            // the base URL.
            if (jsonObject.has("url") && !jsonObject.get("url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("url").getAsString())) {
                if (jsonObject.get("url").getAsString().contains("http")) {
                    launchAdvertisingLinksAndroid = jsonObject.get("url").getAsString();
                } else {
                    launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("url").getAsString();
                }
            }
            if (jsonObject.has("adv_name") && !jsonObject.get("adv_name").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("adv_name").getAsString())) {
                launchAdvertisingName = jsonObject.get("adv_name").getAsString();
            }
            // show_duration sets the countdown seconds; 0 makes the very first tick move on at
            // once.
            if (jsonObject.has("show_duration")) {
                advDuration = jsonObject.get("show_duration").getAsInt();
            }

            // file_arr must be a non-empty array, so from here on its first entry can be read
            // without another size check.
            JsonArray array = jsonObject.has("file_arr") ? jsonObject.get("file_arr").getAsJsonArray() : null;
            if (array == null || array.size() <= 0) {
                goNextPage();
                return;
            }
            if (jsonObject.has("adv_type")) {
                int adv_type = jsonObject.get("adv_type").getAsInt();
                // Types 1 and 2 show the first file in mSecondLauncherIv. A relative entry is
                // prefixed with the base URL, and FileUtils.getFilePath maps it, together with the
                // ad id and type, to the path that Glide loads.
                if (jsonObject.get("adv_type").getAsInt() == 1 || jsonObject.get("adv_type").getAsInt() == 2) {///图片1,动图2
                    mSecondLauncherIv.setVisibility(View.VISIBLE);
                    String fullPath = null;
                    if (jsonObject.has("file_arr")) {
                        if (array != null && array.size() > 0) {
                            fullPath = array.get(0).getAsString();
                        }
                        if (!fullPath.startsWith("http")) {
                            if (!TextUtils.isEmpty(fullPath)) {
                                fullPath = TMServerConfig.BASE_URL + fullPath;
                            } else {
                                fullPath = "";
                            }
                        }
                        if (!TextUtils.isEmpty(fullPath)) {
                            final String pagePath = FileUtils.getFilePath(this,
                                    getPackageName(),
                                    fullPath, jsonObject.get("id").getAsInt(), adv_type);
                            TMLog.d(TAG, "onNext:2 " + pagePath);
                            final int mWidth = TMAndroid.getDisplayMetrics(mContext).widthPixels;
                            // The bitmap is decoded once to learn its size, then loaded again
                            // scaled to screen width with the same aspect ratio, using integer
                            // division. For example, a 720×1280 image on a 1080-pixel-wide screen
                            // becomes 1080×1920.
                            Glide.with(this)
                                    .asBitmap()
                                    .load(pagePath)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            GlideApp.with(mContext)
                                                    .load(pagePath)
                                                    .override(mWidth, resource.getHeight() * mWidth / resource.getWidth())
                                                    .into(mSecondLauncherIv);
                                        }
                                    });
                        }
                    }
                } else if (jsonObject.get("adv_type").getAsInt() == 3) { //轮播图
                    if (jsonObject.has("file_arr") && array != null && array.size() > 0) {
                        // change_time is in seconds and is converted to milliseconds; a zero,
                        // negative or missing value keeps the banner's own delay. Entries go to
                        // getFilePath as they are, without the base URL prefix used for still
                        // images.
                        if (jsonObject.has("change_time") && jsonObject.get("change_time").getAsInt() > 0) {
                            banner.setDelayTime(jsonObject.get("change_time").getAsInt() * 1000);
                        }
                        banner.setVisibility(View.VISIBLE);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < array.size(); i++) {
                            list.add(FileUtils.getFilePath(this, getPackageName(),
                                    array.get(i).getAsString(), jsonObject.get("id").getAsInt(), adv_type));
                            TMLog.i("whl", list.get(i));
                        }
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                bannerClick(position);
                            }
                        });
                        banner.setImageLoader(new ImageLoaderInterface() {
                            @Override
                            public void displayImage(Context context, Object path, View imageView) {
                                final int mWidth = TMAndroid.getDisplayMetrics(mContext).widthPixels;
                                // Integer paths are resource ids and the others are strings; both
                                // get the same screen-width scaling as the still image.
                                if (path instanceof Integer) {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load((Integer) path)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    GlideApp.with(mContext)
                                                            .load((Integer) path)
                                                            .override(mWidth, resource.getHeight() * mWidth / resource.getWidth())
                                                            .into((ImageView) imageView);
                                                }
                                            });
                                } else {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load((String) path)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    GlideApp.with(mContext)
                                                            .load((String) path)
                                                            .override(mWidth, resource.getHeight() * mWidth / resource.getWidth())
                                                            .into((ImageView) imageView);
                                                }
                                            });
                                }
                            }

                            @Override
                            public View createImageView(Context context) {
                                return null;
                            }
                        });
                        //设置图片集合
                        banner.setImages(list);
                        banner.start();
                    }
                } else if (jsonObject.get("adv_type").getAsInt() == 4) { //视频
                    String path = "";
                    if (array.size() > 0) {
                        path = array.get(0).getAsString();
                    }
                    int id = jsonObject.get("id").getAsInt();
                    // show_video_label 1 hides the mute label and plays with sound. Otherwise the
                    // video starts muted, with the voice-off icon. This keeps the icon and volume
                    // in step with videoVoiceOff from the start.
                    if (jsonObject.has("show_video_label") && jsonObject.get("show_video_label").getAsInt() == 1) {
                        show_video_label = false;
                        videoVoiceOff = false;
                    }
                    if (show_video_label) {
                        videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                    } else {
                        videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                    }
                    rlVideoView.setVisibility(View.VISIBLE);
                    //使用SurfaceHolder来管理SurfaceView
                    holder = videoView.getHolder();
                    // surfaceCreated attaches the player to this surface once the surface exists,
                    // which may happen after prepare returns.
                    holder.addCallback(this);
                    //播放时保持屏幕常亮
                    holder.setKeepScreenOn(true);
                    //创建MediaPlayer对象
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Starts playback once the player is prepared, and applies the initial volume
                    // from the label setting 200 ms later.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (!mMediaPlayer.isPlaying()) {
                                mMediaPlayer.start();// 启动播放器
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (show_video_label) {
                                            mMediaPlayer.setVolume(0, 0);
                                        } else {
                                            mMediaPlayer.setVolume(1.0f, 1.0f);
                                        }
                                    }
                                }, 200);
                            }
                        }
                    });

                    try {
                        mMediaPlayer.setDataSource(FileUtils.getFilePath(this,
                                getPackageName(),
                                path, id, adv_type));
                        // Prepares synchronously with scale-to-fit cropping and looping, so the
                        // video repeats until the countdown ends. An IOException is logged and
                        // leaves the player unprepared.
                        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();// 播放器的准备工作
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //当视频的大小发生改变时触发
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            changeVideoSize();
                        }
                    });
                }
            }
            // Reached for every adv_type, including values with no view of their own; those show
            // only the labels and the countdown.
            isLoadedStartConfig = true;
            checkLoaded();
        } else {
            goNextPage();
        }
    }

    private void goNextPage() {
        // Stops all ad playback and timers first, hides the countdown, and clears the one-launch
        // domain override read in initData. The actual navigation waits on forbiddenHandler: code
        // 2 is posted after 50 ms and repeats until the forbidden state is known.
        destroyResource();
        ll_count_down.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("domain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        TMLog.i("xxx","12");
        editor.clear();
        editor.apply();
        Message message = new Message();
        message.what = 2;
        forbiddenHandler.sendMessageDelayed(message, 50);
    }

    private void doAppForbidden(int appForbiddenDo, String tips) {
        // Records that a forbidden reply arrived. Action 1 marks the app as forbidden and shows
        // the exit dialog; any other value, including 0, lets the poll open the main screen.
        isGetAppForbiddenCallback = true;
        if (1 == appForbiddenDo) {//退出
            isAppForbidden = true;
            showAppForbiddenDialog(tips);
        } else {
            isAppForbidden = false;
        }
    }

    /**
     * Opened for a result, so that onActivityResult can store consent and start loading.
     */
    private void jumpToUserProtocol() {
        Intent intent = new Intent(this, UserProtocolActivity.class);
        startActivityForResult(intent, REQUEST_USER_PROTOCOL);
    }

    /**
     * Sends the statistics init broadcast and posts the client-start statistics event 500 ms later
     * through EventBus. It then opens BottomNavigationActivity with isFirstOpen false and
     * finishes. The delayed post uses a plain main-thread Handler, so it still fires after this
     * activity has finished.
     */
    private void jumpToMain() {
        //广播启动
        sendBroadcast(new Intent("com.quavovik.ventures.tm_data_statistics.init"));
        //数据统计首次启动
        new Handler().postDelayed(() -> {
            TMDataStatisticsEvent statisticsEvent = new TMDataStatisticsEvent();
            JsonObject jsonObjectParam = new JsonObject();
            // The event carries id AS0000 and the normal type. Its data field holds a second JSON
            // object, encoded as a string, with the event code and name.
            jsonObjectParam.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "AS0000");
            jsonObjectParam.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("EventCode", "AS0000");      //事件编码
            jsonObject.addProperty("EventName", "客户端启动");  //事件名称
            jsonObjectParam.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(jsonObject));
            statisticsEvent.setData(new Gson().toJson(jsonObjectParam));
            EventBus.getDefault().post(statisticsEvent);
        }, 500);
        Intent mainIntent = new Intent(this, BottomNavigationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstOpen", false);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Every banner position opens the same ad link; the position is not used.
     */
    private void bannerClick(int position) {
        clickSplash();
    }

    /**
     * 播放时判断屏幕（全屏）
     */
    private void changeVideoSize() {
        // 视频原始大小
        int videoWidth = mMediaPlayer.getVideoWidth();
        // Fits the video to the view width and centres it vertically. Portrait trace with a
        // 1920×1080 video in a 1080×1920 view: scale is max(1.78, 0.56) = 1.78, which gives about
        // 1080×608 (the ceiling of 607.5). The final height is ceil(608 / 1080 × 1080) = 608, so
        // the view becomes 1080×608. In landscape, the view's sides swap places in the two ratios.
        int videoHeight = mMediaPlayer.getVideoHeight();

        // 控件的大小
        int viewWidth = videoView.getWidth();
        int viewHeight = videoView.getHeight();

        // 缩小倍数
        float scale = 1;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式
            float scaleWidth = (float) videoWidth / viewWidth;
            float scaleHeight = (float) videoHeight / viewHeight;
            scale = Math.max(scaleWidth, scaleHeight);
        } else {
            // 横屏模式
            float scaleWidth = (float) videoWidth / viewHeight;
            float scaleHeight = (float) videoHeight / viewWidth;
            scale = Math.max(scaleWidth, scaleHeight);
        }
        // 真实大小
        videoWidth = (int) Math.ceil(videoWidth / scale);
        videoHeight = (int) Math.ceil(videoHeight / scale);
        videoHeight = (int) Math.ceil((float) videoHeight / videoWidth * viewWidth);

        // 设置视频大小
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, videoHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL, mParent.getId());
        videoView.setLayoutParams(params);
    }

    /**
     * 检查配置和启动页都获取后，再进行跳转
     */
    private void checkLoaded() {
        // Called by each loader when it finishes, so whichever of the two finishes last triggers
        // the move. With showSplash still true the countdown starts; otherwise the splash moves on
        // at once.
        boolean checkBoth = isLoaded && isLoadedStartConfig;
        if (checkBoth) {
            if (showSplash) {
                showCountDownProgressView();
            } else {
                goNextPage();
            }
        }
    }

    private void checkClientUpdate() {
        // Asks for an update for the current version name. On code 200 the download link is kept
        // in update_url. When data has a version, the update singleton gets the id, type, force
        // flag, remarks and link.
        TMAppAjaxModelImpl.getInstance(this).checkUpdateClient(TMAndroid.getVersionName(this), "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    if (200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (data.has("update_url") && !data.get("update_url").isJsonNull()) {
                            update_url = data.get("update_url").getAsString();
                        }
                        String upDateStr = "";
                        if (data.has("remarks") && !data.get("remarks").isJsonNull()) {
                            upDateStr = data.get("remarks").getAsString();
                        }
                        String title = "";
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("update_info", Context.MODE_PRIVATE);

                        if (data.has("version")) {

                            if (data.has("id") && !data.get("id").isJsonNull()) {
                                UpdateInformation.getInstance().setId(data.get("id").getAsInt());
                            }
                            if (data.has("update_type") && !data.get("update_type").isJsonNull()) {
                                UpdateInformation.getInstance().setUpdateType(data.get("update_type").getAsInt());
                            }
                            if (data.has("is_force") && !data.get("is_force").isJsonNull()) {
                                UpdateInformation.getInstance().setStatus(data.get("is_force").getAsInt());
                            }

                            if (!TextUtils.isEmpty(title)) {
                                UpdateInformation.getInstance().setTitle(title);
                            }
                            UpdateInformation.getInstance().setContent(upDateStr);
                            UpdateInformation.getInstance().setUpdateUrl(update_url);
                            UpdateInfo info = new UpdateInfo();
                            info.setId(UpdateInformation.getInstance().getId());
                            info.setUpdate_type(UpdateInformation.getInstance().getUpdateType());
                            info.setIs_force(UpdateInformation.getInstance().getStatus());
                            // The update_info preference keeps the first record seen for an update
                            // id. It is written when empty, and replaced, with other keys cleared,
                            // only when the id differs. A response without a version clears the
                            // file.
                            if (TextUtils.isEmpty(sharedPreferences.getString("update_info", ""))) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("update_info", gson.toJson(info));
                                editor.apply();
                            } else {
                                UpdateInfo localInfo = gson.fromJson(sharedPreferences.getString("update_info", ""), UpdateInfo.class);
                                if (localInfo.getId() != info.getId()) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.putString("update_info", gson.toJson(info));
                                    editor.apply();
                                }
                            }
                        } else {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }


    private void noNetWork() {
        // Non-cancelable dialog. Yes opens the Wi-Fi settings, or the old wireless settings
        // component on API 10 and below, then finishes. No finishes and ends the process. A
        // failure to open settings is ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("无可用网络").setMessage("网络好像有问题，现在去设置网络?");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent intent;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }
                finish();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        builder.setCancelable(false);
        // Shown at most once per activity, and never while the activity is finishing.
        if (!isFinishing() && !isShowErrorDialog) {
            builder.show();
            isShowErrorDialog = true;
        }
    }

    private void showUpdate() {
        // Update prompt: the positive button opens update_url in a viewer and finishes the splash,
        // while the negative button only dismisses. The dialog is kept in updateDialog so that
        // destroyResource can dismiss it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage("新版本更新");
        builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(update_url));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        updateDialog = builder.create();
        updateDialog.show();
    }

    private double getWHRatio() {
        // Width over height in pixels, as a double; 1080×1920 gives 0.5625. Used to choose the
        // start image variant.
        Resources resource = this.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        return 0.0 + widthPixels / (heightPixels * 1.0);
    }

    /**
     * 保存本地logo
     */
    private void saveLogo() {
        // Decodes the launcher icon, saves it as ic_logo.jpg and records its path in the
        // local_logo preference.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        saveImageToCacheDir(this, bitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into logo_cache under the app's folder on
     * external storage, creating the folders and file as needed and overwriting earlier contents.
     * The path is stored in local_logo even when writing fails.
     */
    private void saveImageToCacheDir(Context context, Bitmap bmp) {
        // 首先保存图片
        File cacheDir = getCacheDir(this, "local_logo");

        if (!cacheDir.exists()) cacheDir.mkdirs();
        File file = new File(cacheDir, "ic_logo.jpg");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "logo save success");
        } catch (IOException e) {
            e.printStackTrace();
        }


        // 记录logo的本地路径
        SharedPreferences localLogo = getSharedPreferences("local_logo", MODE_PRIVATE);
        SharedPreferences.Editor editLogo = localLogo.edit();
        editLogo.putString("local_logo", file.getAbsolutePath());
        editLogo.apply();
    }

    private boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    // 实现缓存的路径,
    private File getCacheDir(Context context, String uniqueName) {
        // Builds the external storage path Android/data/<package>/logo_cache/ from the package
        // name.
        String cachePath = "/Android/data/" + context.getPackageName() + "/logo_cache/";

        return new File( Environment.getExternalStorageDirectory().getPath() + cachePath);
    }

    /**
     * Added as the holder callback only in the video case, after mMediaPlayer was created, so the
     * player gets the surface as soon as it exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Glide target with a fixed request size, used for the title bar background. A BitmapDrawable
     * result is rescaled to its own width and 64 px height, since applyDimension with
     * COMPLEX_UNIT_PX returns the value unchanged, and is then stored as the title bar image.
     * Other drawable types are ignored.
     */
    public class ImageLoadTarget extends SimpleTarget {


        public ImageLoadTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (resource instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                try {
                    //更新title bar 背景
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 64, dm), true);
                    TMSharedPUtil.saveTMTitleBarColor(mContext, newBitmap);
                    isLoadedTitleImage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkSign() {
        // With no stored sas there is nothing to check, and the check passes. Otherwise SignCheck
        // is run against the stored value. A mismatch shows a non-cancelable dialog whose only
        // button finishes the activity, and loading is not scheduled.
        SharedPreferences sharedPreferences = getSharedPreferences("sas", MODE_PRIVATE);
        String signData = "";
        if (!TextUtils.isEmpty(sharedPreferences.getString("sas", ""))) {
            signData = sharedPreferences.getString("sas", "");
            TMLog.i("xxx sas", signData);
            SignCheck signCheck = new SignCheck(this, signData);
            if (signCheck.check()) {
                return true;
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("请前往官方渠道下载正版app")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Non-cancelable, and its only button finishes the splash, so a forbidden app cannot get past
     * it.
     */
    private void showAppForbiddenDialog(String tips) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(tips)
                .setPositiveButton("退出App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Field names read from the push notification JSON in handleOpenClick.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    private String getPushSDKName(byte platform){
        // Maps the push channel code to a name for the summary text. Codes 1 to 6 and 8 have their
        // own names; any other code, including 0 from a missing field, gives jpush.
        String name = "";
        switch (platform) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
                break;
        }

        return name;
    }

    private void handleOpenClick() {
        // Takes notification data from the intent URI or, failing that, from the JMessageExtra
        // extra. A plain deep-link URI is not JSON, so parsing throws and only a warning is
        // logged; handleScheme covers that case.
        Log.d(TAG, "用户点击打开了通知");
        //在此可以自行处理点击通知的逻辑
        String data = null;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject ext = new JSONObject(data);
            String msgId = ext.optString(KEY_MSGID);
            byte platform = (byte) ext.optInt(KEY_WHICH_PUSH_SDK);
            String title = ext.optString(KEY_TITLE);
            String content = ext.optString(KEY_CONTENT);
            String extra = ext.optString(KEY_EXTRAS);

            StringBuilder sb = new StringBuilder();
            sb.append("msgId:").append(msgId).append("\n");
            sb.append("title:").append(title).append("\n");
            sb.append("content:").append(content).append("\n");
            sb.append("extras:").append(extra).append("\n");
            sb.append("platform:").append(getPushSDKName(platform));

            // Only a notification with non-empty extras is stored, through SharePU with the
            // jiguang_os_message and jiguang names. It is then reported to JPush as opened, with
            // its message id and channel code.
            if(!TextUtils.isEmpty(extra)) {
                SharePU.putString(mContext, extra, "jiguang_os_message", "jiguang");
                JPushInterface.reportNotificationOpened(this, msgId, platform);
            }
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }

    private void handleScheme() {
        Log.d(TAG, "用户走到了scheme");
        // Copies every query parameter of the launch URI into a JSON object, stored as a string
        // under paramStr; native and src are also copied to the top level. For example, the query
        // native=1&src=a&x=2 gives native 1, src a, and a paramStr holding all three. The result
        // is stored through SharePU with the scheme_message and scheme names, and a launch without
        // a URI stores nothing.
        try {
            String data = null;
            if (getIntent().getData() != null) {
                data = getIntent().getData().toString();
            }

            Log.w(TAG, "msg content is " + data);

            if (TextUtils.isEmpty(data)) {
                return;
            }

            Uri uri = getIntent().getData();
            if (uri != null) {
                Set<String> paramSet = uri.getQueryParameterNames();
                JsonObject paramObject = new JsonObject();
                JsonObject paramStrObject = new JsonObject();
                for(String param : paramSet){
                    if("native".equals(param)){
                        String nativeValue = uri.getQueryParameter("native");
                        Log.w(TAG, "msg native is " + nativeValue);

                        paramObject.addProperty(param, uri.getQueryParameter(param));
                    }else if("src".equals(param)){
                        String srcValue = uri.getQueryParameter("src");
                        Log.w(TAG, "msg src is " + srcValue);

                        paramObject.addProperty(param, uri.getQueryParameter(param));
                    }else{
                        Log.w(TAG, "msg "+ param +" is " + uri.getQueryParameter(param));

                    }

                    paramStrObject.addProperty(param, uri.getQueryParameter(param));
                }

                paramObject.addProperty("paramStr", GsonUtil.gson.toJson(paramStrObject));

                SharePU.putString(mContext, GsonUtil.gson.toJson(paramObject), "scheme_message", "scheme");
            }
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }
    }
    /***************************************
     * 以下为需要判断有网络的代码
     ****************************************/
    private boolean isNetworkConnected(Context context) {
        // A null context or no active network counts as offline; otherwise the active network's
        // availability decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
