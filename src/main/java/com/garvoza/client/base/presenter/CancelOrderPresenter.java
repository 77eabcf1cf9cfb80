/*
 * Asks the model to cancel an order and reports the outcome to the view: an error message when the
 * model gives no request or the call fails, and onOrderCanceled when a value arrives.
 */
package com.garvoza.client.base.presenter;

import com.garvoza.client.base.R;
import com.garvoza.client.base.contract.CancelOrderContract;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.rx.SimpleSubscriber;

import rx.Observable;

/**
 * 取消订单的Presenter
 */
public class CancelOrderPresenter extends CancelOrderContract.Presenter {

    /**
     * Nothing is loaded on start; work begins only when cancelOrder is called.
     */
    @Override
    public void onStart() {
    }

    /**
     * 取消订单
     *
     * @param type 订单的类型, 决定取消的方式(1到5)
     */
    public void cancelOrder(int type, long orderId, String cause) {
        Observable<Object> observable = model.cancelOrder(type, orderId, cause);
        // 类型不在1到5之间时Model不给请求
        if (observable == null) {
            view.showMessage(App.getString(R.string.base_data_error));
            return;
        }
        // The subscription is added to the shared subscriptions collection. Only an emitted value
        // triggers onOrderCanceled, so a call that completes without onNext leaves the view
        // unchanged.
        subscriptions.add(observable.subscribe(new SimpleSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                // ApiError.from turns the throwable into the text shown to the user.
                view.showMessage(ApiError.from(e));
            }

            @Override
            public void onNext(Object o) {
                view.onOrderCanceled();
            }
        }));
    }
}
