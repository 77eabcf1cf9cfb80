/*
 * Keeps one client holding the three service interfaces built on AppConfig.apiBaseUrl, and builds
 * a fresh one when that setting has changed since the last call. Callers that hold an older
 * instance or its api fields keep using the old URL.
 */
package com.garvoza.client.base.api;

import com.garvoza.client.base.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * base的Retrofit服务; AppConfig.apiBaseUrl改变后重新建立
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    public final CommonApi commonApi;
    public final MemberApi memberApi;
    public final SettingsApi settingsApi;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = retrofit(baseUrl);
        commonApi = retrofit.create(CommonApi.class);
        memberApi = retrofit.create(MemberApi.class);
        settingsApi = retrofit.create(SettingsApi.class);
    }

    /**
     * 各业务的Retrofit: RxJava适配, Gson转换
     */
    public static Retrofit retrofit(String baseUrl) {
        // Retrofit requires a base URL path ending in /, as AppConfig.apiBaseUrl has.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        // Compares with the current setting on every call, so a run-time change takes effect on
        // the next getInstance; synchronized stops two threads from building clients at once.
        if (instance == null || !instance.baseUrl.equals(AppConfig.apiBaseUrl)) {
            instance = new ApiClient(AppConfig.apiBaseUrl);
        }
        return instance;
    }
}
