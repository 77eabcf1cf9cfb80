/*
 * Immutable coordinate pair in degrees; values are stored without any range check.
 */
package com.garvoza.client.lib.mapapi.model;

/**
 * 经纬度坐标
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
