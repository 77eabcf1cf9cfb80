/*
 * Wraps the order detail, driver position and reminder endpoints for a running zhuanche order.
 * Each call looks up the client through ApiClient.getInstance at call time, so a changed base URL
 * applies to the next request. Each one runs on io, passes RxSchedulers.sTransformer and delivers
 * on the main thread.
 */
package com.garvoza.client.zhuanche.model;

import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.RunningContract;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.entry.ZCPlace;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 进行中的专车订单: 订单详情, 司机位置, 催单
 */
public class RunningModel implements RunningContract.RModel {

    @Override
    public Observable<ZCOrder> getOrder(long orderId) {
        return ApiClient.getInstance().orderService.getOrder(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<ZCOrder>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ZCPlace> getEmployPlace(long employId) {
        // Goes through service rather than orderService, because getEmployPlace is declared on
        // Service.
        return ApiClient.getInstance().service.getEmployPlace(employId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<ZCPlace>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> remind(long orderId) {
        return ApiClient.getInstance().orderService.remind(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
