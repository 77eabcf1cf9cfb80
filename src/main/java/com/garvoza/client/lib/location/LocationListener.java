/*
 * Receives one LocationResult per fix or per failure from LocationClient.
 */
package com.garvoza.client.lib.location;

/**
 * 定位结果回调, 在主线程调用
 */
public interface LocationListener {

    void onLocationChanged(LocationResult result);
}
