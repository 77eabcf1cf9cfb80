/*
 * Implements the zhuanxian running-order model on top of ZXApiService. Every call subscribes on
 * io, goes through RxSchedulers.sTransformer and is observed on the main thread, where
 * ZXRunPresenter updates the view.
 */
package com.garvoza.client.zhuanxian.model;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanxian.api.ZXApiService;
import com.garvoza.client.zhuanxian.contract.ZXRunningContract;
import com.garvoza.client.zhuanxian.entry.ZXOrder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专线进行中订单的Model: 订单, 司机位置, 催单
 */
public class ZXRunModel implements ZXRunningContract.ZXRModel {

    /**
     * Built once per model, from AppConfig.apiBaseUrl as it is at construction. Unlike the
     * zhuanche ApiClient.getInstance, a later change to that URL does not reach an existing model.
     */
    private final ZXApiService service = ApiClient.retrofit(AppConfig.apiBaseUrl)
            .create(ZXApiService.class);

    @Override
    public Observable<ZXOrder> getOrder(long orderId) {
        return service.getOrder(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<ZXOrder>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Driver> getDriverPlace(long driverId) {
        // The presenter reads only lat and lng from the returned Driver.
        return service.getDriverPlace(driverId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Driver>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> urgeOrder(long orderId) {
        return service.urgeOrder(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
