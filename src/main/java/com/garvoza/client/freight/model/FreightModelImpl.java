/*
 * Freight estimate model that wraps two ApiService calls. Each request is subscribed on the IO
 * scheduler. The envelope is unwrapped by an RxSchedulers transformer while still on that thread.
 * Results and errors then move to the Android main thread, so the presenter can touch views
 * directly.
 */
package com.garvoza.client.freight.model;

import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.FreightContract;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 货运预估的Model: 优惠券, 按车型、里程(公里)和时长(分钟)预估费用
 */
public class FreightModelImpl implements FreightContract.FreightModel {

    @Override
    public Observable<List<Coupon2>> loadCoupons(long memberId) {
        // sTransformer2 turns a successful envelope without data into an empty list, so the coupon
        // list is never null.
        return ApiService.getInstance().api.getCoupons(memberId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<Coupon2>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Budget> getBudget(long areaId, double distance, int travelTime) {
        // Uses sTransformer, so a success envelope without data emits null, and a non-zero code
        // arrives on the main thread as a BizException in onError.
        return ApiService.getInstance().api.getBudget(areaId, distance, travelTime)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Budget>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
