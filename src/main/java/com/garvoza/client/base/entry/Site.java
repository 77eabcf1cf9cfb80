/*
 * A place used by the search screens and by the map's address line.
 */
package com.garvoza.client.base.entry;

/**
 * 一个地点: 名称, 地址, 经纬度
 */
public class Site {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    /**
     * Resets the Site to the state of a new one; a cleared Site has a null name, which
     * MapActivity.showSite treats as no site.
     */
    public void clear() {
        name = null;
        address = null;
        latitude = 0;
        longitude = 0;
    }
}
