/*
 * Pairs the cancel-order view with a model that takes order type, id and cause and returns an
 * Observable.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;

import rx.Observable;

public interface CancelOrderContract {

    interface COCModel {
        Observable<Object> cancelOrder(int type, long orderId, String cause);
    }

    interface View {
        void showMessage(String msg);

        void onOrderCanceled();
    }

    abstract static class Presenter extends BasePresenter<View, COCModel> {
    }
}
