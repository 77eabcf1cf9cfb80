/*
 * Model contract that returns one page of the member's uncancelled zhuanche orders for a given
 * page number and page size.
 */
package com.garvoza.client.zhuanche.contract;

import com.garvoza.client.lib.http.Page;
import com.garvoza.client.zhuanche.entry.ZCOrder;

import rx.Observable;

public interface OrderZCContract {

    interface OZCModel {
        Observable<Page<ZCOrder>> getUncancelOrders(int page, int pageSize);
    }
}
