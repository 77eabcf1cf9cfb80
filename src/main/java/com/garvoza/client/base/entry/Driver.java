/*
 * MapActivity.showDrivers draws one map item per Driver at lat and lng, passing name along.
 */
package com.garvoza.client.base.entry;

/**
 * 附近的司机和他的位置
 */
public class Driver {
    public long id;
    public String name;
    public double lat;
    public double lng;
}
