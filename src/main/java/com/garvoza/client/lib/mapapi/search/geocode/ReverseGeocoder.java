/*
 * Sends lat and lng as query parameters through MapHttp.get and forwards the result to the
 * listener on the main thread. Results that arrive after destroy are dropped.
 */
package com.garvoza.client.lib.mapapi.search.geocode;

import com.garvoza.client.lib.mapapi.search.MapHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 逆地理: 地图服务 map/geocode/reverse
 */
public class ReverseGeocoder {

    private ReverseGeocodeListener listener;
    private boolean destroyed;

    public static ReverseGeocoder newInstance() {
        return new ReverseGeocoder();
    }

    public void setListener(ReverseGeocodeListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeocodeOption option) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", option.lat);
        params.put("lng", option.lng);
        // setListener must have been called before the result arrives; the destroyed check runs at
        // delivery time, not at send time.
        MapHttp.get("map/geocode/reverse", params, ReverseGeocodeResult.class, result -> {
            if (!destroyed) {
                listener.onGetReverseGeocodeResult(result);
            }
        });
    }

    /**
     * 销毁后不再交出结果
     */
    public void destroy() {
        // Only silences delivery; the request already sent still completes.
        destroyed = true;
    }
}
