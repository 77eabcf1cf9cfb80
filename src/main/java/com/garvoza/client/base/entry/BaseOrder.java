/*
 * Holds the fields every business order shares: status flags, server time, start and end points
 * with coordinates, and the assigned driver and car; it has no behaviour.
 */
package com.garvoza.client.base.entry;

/**
 * 各业务订单的共同部分. treatment为true表示待付款, review为true表示已评价.
 */
public class BaseOrder {
    public long id;
    public int status;
    public boolean treatment;
    public boolean review;
    public long serverTime;
    public String startAddress;
    public double startLat;
    public double startLng;
    public String endAddress;
    public double endLat;
    public double endLng;
    public long employId;
    public String employName;
    public String employPhone;
    public String employPhoto;
    public String employNo;
    public String carNumber;
}
