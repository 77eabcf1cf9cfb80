/*
 * Model side of the saved-route list and the detail of one route.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.freight.entry.ItemLine;

import java.util.List;

import rx.Observable;

/**
 * 常用线路列表和详情
 */
public interface LinesContract {

    interface LinesModel {
        Observable<List<ItemLine>> loadLines();

        Observable<Object> getLineDetail(long id);
    }
}
