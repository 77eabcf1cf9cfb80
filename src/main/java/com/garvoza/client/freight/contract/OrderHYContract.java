/*
 * Model side of the paged freight order list, where page and rows select the page.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.lib.http.Page;

import rx.Observable;

/**
 * 货运订单列表
 */
public interface OrderHYContract {

    interface OHYModel {
        Observable<Page<HYOrder>> getOrders(int page, int rows);
    }
}
