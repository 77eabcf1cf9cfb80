/*
 * Model contract for listing nearby drivers and collecting one driver by id.
 */
package com.garvoza.client.zhuanche.contract;

import com.garvoza.client.base.entry.Driver;

import java.util.List;

import rx.Observable;

public interface CollectContract {

    interface CCModel {
        Observable<List<Driver>> getNearbyDrivers();

        Observable<Object> collectDriver(long driverID);
    }
}
