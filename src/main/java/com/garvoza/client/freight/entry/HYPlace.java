/*
 * Driver coordinates as returned by the server.
 */
package com.garvoza.client.freight.entry;

/**
 * 司机的位置
 */
public class HYPlace {
    public double Lat;
    public double Lng;
}
