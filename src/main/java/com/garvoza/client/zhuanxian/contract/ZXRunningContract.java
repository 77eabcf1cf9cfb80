/*
 * Contract for the running zhuanxian order screen: ZXRModel fetches the order and driver and sends
 * an urge, RunningView shows the order, route, map position, toasts and loading, and Presenter
 * binds the two through BasePresenter.
 */
package com.garvoza.client.zhuanxian.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.zhuanxian.entry.ZXOrder;

import rx.Observable;

/**
 * 专线进行中订单页
 */
public interface ZXRunningContract {

    interface RunningView {
        void showOrder(ZXOrder order);

        /**
         * ZXRunPresenter passes null when there is no driver or the lookup fails, so
         * implementations must accept null.
         */
        void drawRoute(LatLng driverLatlng);

        void moveMapTo(double lat, double lng, float direction);

        void showToast(String msg);

        void showLoading();

        void hideLoading();
    }

    interface ZXRModel {
        Observable<ZXOrder> getOrder(long orderId);

        Observable<Driver> getDriverPlace(long driverId);

        Observable<Object> urgeOrder(long orderId);
    }

    abstract class Presenter extends BasePresenter<RunningView, ZXRModel> {
    }
}
