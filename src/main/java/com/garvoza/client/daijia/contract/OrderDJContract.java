/*
 * Declares the model call that loads one page of chauffeur orders, given the page number and rows
 * per page.
 */
package com.garvoza.client.daijia.contract;

import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.lib.http.Page;

import rx.Observable;

/**
 * 代驾订单列表
 */
public interface OrderDJContract {

    interface ODJModel {
        Observable<Page<DJOrder>> loadOrders(int page, int rows);
    }
}
