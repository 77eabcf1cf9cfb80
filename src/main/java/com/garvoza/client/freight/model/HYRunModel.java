/*
 * Running-order model with three ApiService calls: fetch the order, fetch the driver's position,
 * remind the driver. Each call runs the request on the IO scheduler and unwraps the EmResult
 * envelope with sTransformer. It then delivers on the Android main thread, so a non-zero envelope
 * code reaches the subscriber as a BizException in onError.
 */
package com.garvoza.client.freight.model;

import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.HYRunningContract;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.entry.HYPlace;
import com.garvoza.client.lib.http.RxSchedulers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 货运进行中订单的Model: 订单, 司机位置, 提醒司机
 */
public class HYRunModel implements HYRunningContract.HYRModel {

    @Override
    public Observable<HYOrder> getOrder(long orderId) {
        // A success envelope without data emits null rather than an error.
        return ApiService.getInstance().api.getOrder(orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<HYOrder>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HYPlace> getDriverPlace(long employId) {
        // Returns the server coordinates as HYPlace.
        return ApiService.getInstance().api.getDriverPlace(employId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<HYPlace>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> remindDriver(long employId) {
        // Only success or failure matters here; the payload is typed as Object.
        return ApiService.getInstance().api.remindDriver(employId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
