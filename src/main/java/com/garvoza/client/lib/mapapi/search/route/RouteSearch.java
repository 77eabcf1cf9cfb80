/*
 * Turns a RouteQuery into three text parameters for MapHttp.get and forwards the result on the
 * main thread, dropping it after destroy. getInstance returns a new object on every call, so each
 * caller has its own listener and destroyed flag.
 */
package com.garvoza.client.lib.mapapi.search.route;

import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.search.MapHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线规划: 地图服务 map/route, 坐标写成 "lat,lng", 途经点之间用 ";" 隔开
 */
public class RouteSearch {

    private RouteListener listener;
    private boolean destroyed;

    public static RouteSearch getInstance() {
        return new RouteSearch();
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public void search(RouteQuery query) {
        StringBuilder vias = new StringBuilder();
        // Example: vias (1.0,2.0) and (3.0,4.0) give "1.0,2.0;3.0,4.0"; the separator is added
        // only before the second and later points.
        for (LatLng via : query.vias) {
            vias.append(vias.length() == 0 ? "" : ";").append(text(via));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("from", text(query.from));
        params.put("to", text(query.to));
        // An empty string, not null, so the vias parameter is still sent when there are no via
        // points.
        params.put("vias", vias.toString());
        MapHttp.get("map/route", params, RouteResult.class, result -> {
            if (!destroyed) {
                listener.onRouteResult(result);
            }
        });
    }

    private static String text(LatLng latLng) {
        // Uses Java's double-to-text conversion, so 30.5 becomes "30.5" and a whole number like 30
        // becomes "30.0".
        return latLng.latitude + "," + latLng.longitude;
    }

    /**
     * 销毁后不再交出结果
     */
    public void destroy() {
        destroyed = true;
    }
}
