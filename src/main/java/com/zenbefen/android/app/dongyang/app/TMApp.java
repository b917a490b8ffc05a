package com.zenbefen.android.app.dongyang.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.ventures.tm_data_statistics.TMDataStatisticsReceiver;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Application. On a fresh install it stores the packaged base config, and it listens
 * for the app's own statistics broadcasts. SDKs that wait for the user's consent start in
 * initThirdSdk.
 */
public class TMApp extends Application {

    private static final String TAG = "TMApp";
    private static final String STATISTICS_ACTION = "com.quavovik.ventures.tm_data_statistics.";

    @Override
    public void onCreate() {
        super.onCreate();
        if (TextUtils.isEmpty(TMSharedPUtil.getTMBaseConfigString(this))) {
            savePackagedBaseConfig();
        }
        registerStatisticsReceiver();
    }

    /**
     * Starts the SDKs that may only run once the user has agreed: the X5 web environment.
     */
    public void initThirdSdk() {
        QbSdk.initX5Environment(this, null);
    }

    private void savePackagedBaseConfig() {
        try (InputStream is = getAssets().open("TMBaseConfig.geojson")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            TMSharedPUtil.saveTMBaseConfig(this, out.toString("UTF-8"));
        } catch (IOException e) {
            TMLog.e(TAG, "读取打包的基础配置失败: " + e.getMessage());
        }
    }

    /**
     * The broadcasts are implicit and sent by this app only, so the receiver is not exported.
     */
    private void registerStatisticsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(STATISTICS_ACTION + "init");
        filter.addAction(STATISTICS_ACTION + "destroy");
        filter.addAction(STATISTICS_ACTION + "event");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new TMDataStatisticsReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new TMDataStatisticsReceiver(), filter);
        }
    }
}
