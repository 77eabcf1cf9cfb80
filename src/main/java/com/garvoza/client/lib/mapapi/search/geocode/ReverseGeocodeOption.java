/*
 * Coordinate to look up; lat and lng stay 0 until location is called.
 */
package com.garvoza.client.lib.mapapi.search.geocode;

/**
 * 逆地理参数: 要查的坐标
 */
public class ReverseGeocodeOption {

    double lat;
    double lng;

    public ReverseGeocodeOption location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        return this;
    }
}
