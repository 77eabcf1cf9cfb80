/*
 * Contract for the running-order screen. The model supplies the order, the driver's position and a
 * reminder call. The view shows the order, a route, the user's own location with its accuracy, and
 * the driver's position.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.entry.HYPlace;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.search.route.RoutePath;

import rx.Observable;

/**
 * 货运进行中订单页
 */
public interface HYRunningContract {

    interface HYRunView {
        void showOrder(HYOrder order);

        void showRoute(RoutePath path);

        /**
         * accuracy comes from the fix, as in LocationResult.getAccuracy.
         */
        void showLocation(double lat, double lng, float accuracy);

        void showDriverPlace(LatLng latLng);

        void showToast(String msg);

        void showError(String msg);

        void showLoading();

        void hideLoading();
    }

    /**
     * Each call takes the id that ApiService sends for that endpoint: orderId for the order,
     * employId for the driver calls.
     */
    interface HYRModel {
        Observable<HYOrder> getOrder(long orderId);

        Observable<HYPlace> getDriverPlace(long employId);

        Observable<Object> remindDriver(long employId);
    }

    abstract static class Presenter extends BasePresenter<HYRunView, HYRModel> {
    }
}
