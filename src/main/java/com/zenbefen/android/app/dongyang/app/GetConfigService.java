package com.zenbefen.android.app.dongyang.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.zenbefen.android.app.dongyang.server.OkHttpClientHolder;
import com.zenbefen.android.app.dongyang.server.impl.TMAppAjaxModelImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Started by the splash when it applies a cached config. It refreshes what the next launch reads:
 * the config in CONFIG_CACHE and the start config in START_CONFIG_CACHE, both under the app's
 * version name, and downloads the start config's ad files to FileUtils' places. It stops once all
 * of that has ended, whether or not it succeeded.
 */
public class GetConfigService extends Service {
    private static final String TAG = "GetConfigService";
    private static final String CONFIG_CACHE = "CONFIG_CACHE";
    private static final String START_CONFIG_CACHE = "START_CONFIG_CACHE";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests and download runs not yet ended; callbacks and this count stay on the main thread.
     */
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMBaseConfig baseConfig = TMSharedPUtil.getTMBaseConfig(this);
        if (baseConfig == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String versionName = TMAndroid.getVersionName(this);
        pending += 2;
        getConfig(baseConfig.getConfigFile(), versionName);
        getStartConfig(versionName);
        return START_NOT_STICKY;
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }

    private void done() {
        pending--;
        if (pending == 0) {
            stopSelf();
        }
    }

    /**
     * A request whose failure or cancel only ends it; what label names is logged on failure.
     */
    private abstract class PendingCallback implements RxStringCallback {
        private final String label;

        PendingCallback(String label) {
            this.label = label;
        }

        @Override
        public void onError(Object tag, Throwable e) {
            TMLog.e(TAG, label + "获取失败: " + e);
            done();
        }

        @Override
        public void onCancel(Object tag, Throwable cause) {
            done();
        }
    }

    /**
     * The splash's getConfigFromNet request; only a reply with "config" and "content" is cached.
     */
    private void getConfig(String configFile, String versionName) {
        JsonObject param = new JsonObject();
        param.addProperty("file_name", configFile);
        TMAppAjaxModelImpl.getInstance(this).getConfig(param.toString(), new PendingCallback("config") {
            @Override
            public void onNext(Object tag, String result) {
                try {
                    JsonObject object = GsonUtil.gson.fromJson(result, JsonObject.class);
                    if (object != null && object.has("config") && object.has("content")) {
                        getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE).edit().putString(versionName, result).apply();
                        TMLog.i(TAG, "config已更新");
                    }
                } catch (Exception e) {
                    TMLog.e(TAG, "config解析失败: " + e.getMessage());
                }
                done();
            }
        });
    }

    /**
     * Caches the "data" of a 200 reply when it has a file_arr, which initStartConfigNew needs, and
     * downloads its files; any other 200 reply clears the cache, so no ad shows.
     */
    private void getStartConfig(String versionName) {
        int startId = TMSharedP.getInt(this, "tm_sp", "start_id");
        TMAppAjaxModelImpl.getInstance(this).getStartConfigNew(startId, new PendingCallback("startconfig") {
            @Override
            public void onNext(Object tag, String result) {
                try {
                    JsonObject reply = GsonUtil.gson.fromJson(result, JsonObject.class);
                    if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 200) {
                        JsonElement data = reply.get("data");
                        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("file_arr")) {
                            getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE).edit().putString(versionName, GsonUtil.gson.toJson(data)).commit();
                            TMLog.i(TAG, "startconfig已更新");
                            downloadFiles(data.getAsJsonObject());
                            return;
                        }
                        getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE).edit().remove(versionName).commit();
                    }
                } catch (Exception e) {
                    TMLog.e(TAG, "startconfig解析失败: " + e.getMessage());
                }
                done();
            }
        });
    }

    /**
     * Fetches the file_arr entries one after another off the main thread; relative ones are taken
     * from BASE_URL.
     */
    private void downloadFiles(JsonObject data) {
        int id = data.get("id").getAsInt();
        int advType = data.get("adv_type").getAsInt();
        List<String> urls = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("file_arr")) {
            urls.add(element.getAsString());
        }
        OkHttpClient client = OkHttpClientHolder.getOkHttpClient(this);
        new Thread(() -> {
            for (String url : urls) {
                download(client, url.startsWith("http") ? url : TMServerConfig.BASE_URL + url,
                        FileUtils.getAdvFile(this, url, id, advType));
            }
            mainHandler.post(this::done);
        }).start();
    }

    /**
     * Writes to a ".tmp" file first, so a broken download never takes the file's place.
     */
    private void download(OkHttpClient client, String url, File file) {
        if (file.exists()) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                 BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                sink.writeAll(response.body().source());
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp);
            }
            TMLog.i(TAG, "广告文件已下载: " + file);
        } catch (Exception e) {
            tmp.delete();
            TMLog.e(TAG, "广告文件下载失败: " + url + " " + e.getMessage());
        }
    }
}
