/*
 * Model side of submitting a finished freight order built as a FreRequest.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.freight.entry.FreRequest;

import rx.Observable;

/**
 * 确认并提交货运订单
 */
public interface VerifyContract {

    interface VerifyModel {
        Observable<Object> submitOrder(FreRequest freRequest);
    }
}
