/*
 * Saved route with its server id, name and waypoint text.
 */
package com.garvoza.client.freight.entry;

/**
 * 常用线路: 名称和途经点(JSON)
 */
public class ItemLine {
    public long id;
    public String addressName;
    public String waypoints;
}
