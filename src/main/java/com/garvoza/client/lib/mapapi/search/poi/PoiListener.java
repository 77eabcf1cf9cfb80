/*
 * Receives one page of place results per search call.
 */
package com.garvoza.client.lib.mapapi.search.poi;

/**
 * 地点检索结果回调, 在主线程调用
 */
public interface PoiListener {

    void onGetPoiResult(PoiResult result);
}
