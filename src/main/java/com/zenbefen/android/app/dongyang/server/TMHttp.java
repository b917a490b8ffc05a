package com.zenbefen.android.app.dongyang.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts to the app's server at TMServerConfig.BASE_URL, read when each request is made. The
 * callback runs on the main thread: onNext with the body of a 2xx reply, onError otherwise.
 */
public class TMHttp {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * @return a form body with one field per member of the JSON object
     */
    public static RequestBody form(JsonObject params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            JsonElement value = entry.getValue();
            builder.add(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return builder.build();
    }

    /**
     * @param json a JSON object whose members become form fields
     */
    public static RequestBody form(String json) {
        return form(GsonUtil.gson.fromJson(json, JsonObject.class));
    }

    public static void post(Context context, String path, RequestBody body, final RxStringCallback callback) {
        final String url = TMServerConfig.BASE_URL + path;
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            main.post(() -> callback.onError(url, new IOException("无效的地址: " + url)));
            return;
        }
        Request request = new Request.Builder().url(httpUrl).post(body).build();
        OkHttpClientHolder.getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(url, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A body cut short throws here, after OkHttp has left onFailure behind, so it is
                // reported from here too.
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody.string();
                    if (response.isSuccessful()) {
                        main.post(() -> callback.onNext(url, text));
                    } else {
                        main.post(() -> callback.onError(url, new IOException("HTTP " + response.code() + " " + url)));
                    }
                } catch (IOException e) {
                    main.post(() -> callback.onError(url, e));
                }
            }
        });
    }
}
