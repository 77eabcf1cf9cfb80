/*
 * Sends a paged keyword search through MapHttp.get and forwards each page to the listener on the
 * main thread. searchInCity refuses to start once destroyed, and pages already in flight are
 * dropped when they arrive.
 */
package com.garvoza.client.lib.mapapi.search.poi;

import com.garvoza.client.lib.mapapi.search.MapHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 地点检索: 地图服务 map/poi/search
 */
public class Geocoder {

    private PoiListener listener;
    private boolean destroyed;

    public static Geocoder newInstance() {
        return new Geocoder();
    }

    public void setListener(PoiListener listener) {
        this.listener = listener;
    }

    /**
     * 在城市里按关键字检索(名称或地址含关键字), 结果按页交给PoiListener
     *
     * @throws IllegalStateException 已经destroy
     */
    public void searchInCity(PoiSearchOption option) {
        if (destroyed) {
            throw new IllegalStateException("Geocoder is destroyed");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("city", option.city);
        params.put("keyword", option.keyword);
        // Page numbers start at 0; a null city or keyword is left out of the query by MapHttp.
        params.put("pageNum", option.pageNum);
        params.put("pageCapacity", option.pageCapacity);
        MapHttp.get("map/poi/search", params, PoiResult.class, result -> {
            // Checked when the result arrives, so destroy also cancels delivery of a search
            // started earlier.
            if (!destroyed) {
                listener.onGetPoiResult(result);
            }
        });
    }

    /**
     * 销毁后不再交出结果
     */
    public void destroy() {
        destroyed = true;
    }
}
