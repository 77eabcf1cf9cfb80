/*
 * Contract for the running zhuanche order screen. The model loads the order, the assigned driver's
 * position and sends reminders, and the view shows the results. The default methods let a view
 * implement only drawRoute, onLocationChanged and showToast.
 */
package com.garvoza.client.zhuanche.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.entry.ZCPlace;

import rx.Observable;

public interface RunningContract {

    interface RModel {
        Observable<ZCOrder> getOrder(long orderId);

        Observable<ZCPlace> getEmployPlace(long employId);

        Observable<Object> remind(long orderId);
    }

    interface RunningView {
        void showOrder(ZCOrder order);

        void showLoading();

        void hideLoading();

        void showToast(String msg);

        void drawRoute(LatLng driverLatLng);

        void onLocationChanged(double latitude, double longitude, float direction);

        // Presenter的叫法接到界面的实现上
        default void showEmployPlace(LatLng driverLatLng) {
            // A view only needs to implement drawRoute. The position, which may be null, is passed
            // through unchanged.
            drawRoute(driverLatLng);
        }

        /**
         * Forwards to onLocationChanged, so implementing onLocationChanged also covers
         * showLocation.
         */
        default void showLocation(double latitude, double longitude, float direction) {
            onLocationChanged(latitude, longitude, direction);
        }

        /**
         * By default errors appear as toasts, and a view may override this to show them another
         * way.
         */
        default void showError(String msg) {
            showToast(msg);
        }
    }

    abstract static class Presenter extends BasePresenter<RunningView, RModel> {
    }
}
