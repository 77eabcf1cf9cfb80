/*
 * Model side of saving a frequently used route from a name and a waypoint string.
 */
package com.garvoza.client.freight.contract;

import rx.Observable;

/**
 * 添加常用线路
 */
public interface AddLineContract {

    interface AddLineModel {
        Observable<Object> addLine(String name, String wayPoints);
    }
}
