/*
 * Mutable place record that Gson fills from the service by field name.
 */
package com.garvoza.client.lib.mapapi.model;

/**
 * 地图服务返回的一个地点
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
