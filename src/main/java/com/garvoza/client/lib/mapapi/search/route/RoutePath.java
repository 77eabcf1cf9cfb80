/*
 * Gson fills these fields by name from each route in the response.
 */
package com.garvoza.client.lib.mapapi.search.route;

import com.garvoza.client.lib.mapapi.model.LatLng;

import java.util.List;

/**
 * 一条路线: 距离(米), 时长(秒), 依次经过的点
 */
public class RoutePath {

    private int distance;
    private int duration;
    private List<LatLng> points;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
