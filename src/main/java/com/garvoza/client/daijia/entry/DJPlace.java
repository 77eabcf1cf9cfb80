/*
 * A driver's position, held as latitude and longitude in two public doubles.
 */
package com.garvoza.client.daijia.entry;

/**
 * 司机的位置
 */
public class DJPlace {
    public double lat;
    public double lng;
}
