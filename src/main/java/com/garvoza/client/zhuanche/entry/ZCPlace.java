/*
 * Coordinate pair that getEmployPlace returns for an employId.
 */
package com.garvoza.client.zhuanche.entry;

/**
 * 司机的位置
 */
public class ZCPlace {
    public double lat;
    public double lng;
}
