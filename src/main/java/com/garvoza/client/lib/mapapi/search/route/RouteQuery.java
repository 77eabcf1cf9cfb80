/*
 * Route request; vias starts as an empty list, so with no via call an empty via string is sent.
 */
package com.garvoza.client.lib.mapapi.search.route;

import com.garvoza.client.lib.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划参数: 起点, 途经点(依次), 终点
 */
public class RouteQuery {

    LatLng from;
    LatLng to;
    List<LatLng> vias = new ArrayList<>();

    public RouteQuery from(LatLng from) {
        this.from = from;
        return this;
    }

    /**
     * Replaces the list rather than appending to it; the order of the list is the order the route
     * passes through.
     */
    public RouteQuery via(List<LatLng> vias) {
        this.vias = vias;
        return this;
    }

    public RouteQuery to(LatLng to) {
        this.to = to;
        return this;
    }
}
