/*
 * Binds a member's phone number to a push clientId on the server and returns the call as an
 * Observable that subscribes on the io scheduler and delivers on the Android main thread.
 */
package com.garvoza.client.base.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.contract.MapContract;
import com.garvoza.client.lib.http.RxSchedulers;

/**
 * 地图首页的Model: 把会员的手机号和推送的clientId绑定到服务器
 */
public class MapModel implements MapContract.MModel {

    @Override
    public Observable<Object> bindPush(String phone, String clientId) {
        // The app key from AppConfig goes with each request, and observeOn comes last so whatever
        // the shared transformer emits reaches subscribers on the main thread.
        return ApiClient.getInstance().memberApi.bindPush(phone, clientId, AppConfig.appKey)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
