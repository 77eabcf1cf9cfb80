/*
 * Each search client shown calls get with a path, a parameter map and its result class. Exactly
 * one result object per request reaches the callback on the main looper: parsed from data, or
 * built by failed. A single static OkHttpClient and a single Gson serve all requests.
 */
package com.garvoza.client.lib.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.garvoza.client.base.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 地图服务的请求: 在OkHttp的后台线程GET AppConfig.apiBaseUrl + path, 拆开服务端的信封
 * {"code","message","data"}, 把data解析成结果后在主线程交回; 失败时结果只带错误信息.
 */
public final class MapHttp {

    public interface ResultCallback<T extends SearchResult> {
        void onResult(T result);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private MapHttp() {
    }

    public static <T extends SearchResult> void get(String path, Map<String, Object> params, final Class<T> type,
                                                    final ResultCallback<T> callback) {
        // addPathSegments splits the path on "/", so "map/poi/search" becomes three segments after
        // the base URL.
        HttpUrl.Builder url = HttpUrl.get(AppConfig.apiBaseUrl).newBuilder().addPathSegments(path);
        // Null values are left out of the query rather than sent as "null"; other values go
        // through String.valueOf, so 31.2 becomes "31.2".
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        // Bound to the main looper, so results produced on OkHttp's worker threads reach the
        // callback on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(failed(type, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try {
                    // Every status code is parsed the same way; a non-JSON body, a missing code or
                    // a data shape Gson cannot map throws, and the catch turns it into a failed
                    // result.
                    JsonObject envelope = GSON.fromJson(response.body().string(), JsonObject.class);
                    if (envelope.get("code").getAsInt() == 0) {
                        result = GSON.fromJson(envelope.get("data"), type);
                    } else {
                        result = failed(type, envelope.get("message").getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    result = failed(type, e.toString());
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
                deliver(result);
            }

            private void deliver(final T result) {
                main.post(() -> callback.onResult(result));
            }
        });
    }

    /**
     * Gson builds an instance from an empty object, so every field keeps its default and only
     * error is set, which makes isSuccess false.
     */
    private static <T extends SearchResult> T failed(Class<T> type, String error) {
        T result = GSON.fromJson("{}", type);
        result.error = error;
        return result;
    }
}
