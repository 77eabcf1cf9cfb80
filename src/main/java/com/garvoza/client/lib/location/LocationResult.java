/*
 * Outcome of one location attempt. Exactly one constructor sets either a fix or an error message,
 * and isSuccess tells which. Only the lib.location package can create one.
 */
package com.garvoza.client.lib.location;

import android.location.Location;

/**
 * 一次定位的结果: 成功时有坐标、精度、方向, 以及逆地理得到的城市和地址; 失败时有错误信息
 */
public class LocationResult {

    private Location location;
    private String city;
    private String address;
    private String errorMessage;

    /**
     * city and address may be null when geocoding failed.
     */
    LocationResult(Location location, String city, String address) {
        this.location = location;
        this.city = city;
        this.address = address;
    }

    /**
     * The failure form. location stays null, so isSuccess is false.
     */
    LocationResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return location != null;
    }

    /**
     * Read the coordinate getters only when isSuccess is true; on a failure result location is
     * null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    /**
     * The bearing reported by the fix.
     */
    public float getDirection() {
        return location.getBearing();
    }

    /**
     * 逆地理失败时为null
     */
    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
