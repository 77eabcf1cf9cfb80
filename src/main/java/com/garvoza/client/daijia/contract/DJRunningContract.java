/*
 * Declares the model, view and presenter roles for a running chauffeur order. The model fetches
 * order detail and the driver's place and sends reminders, each as an Observable. The view
 * receives the order, the driver's position, the user's location, messages and loading state.
 */
package com.garvoza.client.daijia.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.daijia.entry.DJPlace;
import com.garvoza.client.lib.mapapi.model.LatLng;

import rx.Observable;

/**
 * 进行中的代驾订单
 */
public interface DJRunningContract {

    interface RModel {
        Observable<DJOrder> getOrderDetail(long orderId);

        Observable<DJPlace> getDriverPlace(long employId);

        Observable<Object> remindDriver(long orderId);
    }

    interface RView {
        void showOrder(DJOrder order);

        void showPosition(LatLng driver);

        void showLocation(double lat, double lng, float accuracy);

        void showMessage(String message);

        void showLoading();

        void hideLoading();
    }

    /**
     * Binds BasePresenter to RView and RModel; concrete presenters add the order logic.
     */
    abstract static class Presenter extends BasePresenter<RView, RModel> {
    }
}
