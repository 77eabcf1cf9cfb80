/*
 * Requests one page of the current member's orders that are not cancelled, passing the fixed
 * "uncancel" string with the page number and size. The member id comes from Preferences and is 0
 * if absent. The Observable runs on the io scheduler and emits on the main thread.
 */
package com.garvoza.client.zhuanche.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.OrderZCContract;
import com.garvoza.client.zhuanche.entry.ZCOrder;

public class OrderZCModel implements OrderZCContract.OZCModel {

    /**
     * 获取未取消订单
     */
    @Override
    public Observable<Page<ZCOrder>> getUncancelOrders(int page, int pageSize) {
        long memberId = new Preferences().getLong("memberID", 0L);
        return ApiClient.getInstance()
                .orderService
                .getUncancelOrders(memberId, page, "uncancel", pageSize, AppConfig.appKey)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Page<ZCOrder>>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
