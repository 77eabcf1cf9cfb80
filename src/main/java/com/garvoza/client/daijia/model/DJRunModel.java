/*
 * Fetches the running chauffeur order's detail and the driver's place, and sends reminders,
 * through DJServiceManager. Each call passes through main(), so results arrive unwrapped on the
 * Android main thread.
 */
package com.garvoza.client.daijia.model;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.daijia.api.DJServiceManager;
import com.garvoza.client.daijia.contract.DJRunningContract;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.daijia.entry.DJPlace;
import com.garvoza.client.lib.http.EmResult;
import com.garvoza.client.lib.http.RxSchedulers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 行程页: 订单详情, 司机位置, 催单
 */
public class DJRunModel implements DJRunningContract.RModel {

    @Override
    public Observable<DJOrder> getOrderDetail(long orderId) {
        // instance() is called per request, so a changed base URL takes effect on the next call.
        return main(DJServiceManager.instance().orderService.orderDetail(orderId, AppConfig.appKey));
    }

    @Override
    public Observable<DJPlace> getDriverPlace(long employId) {
        return main(DJServiceManager.instance().mapService.driverPlace(employId, AppConfig.appKey));
    }

    @Override
    public Observable<Object> remindDriver(long orderId) {
        return main(DJServiceManager.instance().orderService.remindDriver(orderId, AppConfig.appKey));
    }

    /**
     * Subscribes on io, applies the shared transformer that turns Observable<EmResult<T>> into
     * Observable<T>, then observes on the main thread so subscribers can update views directly.
     */
    private static <T> Observable<T> main(Observable<EmResult<T>> call) {
        return call.subscribeOn(Schedulers.io()).compose(RxSchedulers.<T>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
