/*
 * Receives one reverse-geocode result per request, success or failure.
 */
package com.garvoza.client.lib.mapapi.search.geocode;

/**
 * 逆地理结果回调, 在主线程调用
 */
public interface ReverseGeocodeListener {

    void onGetReverseGeocodeResult(ReverseGeocodeResult result);
}
