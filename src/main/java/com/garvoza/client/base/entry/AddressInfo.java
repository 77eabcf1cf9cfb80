/*
 * A saved address as returned in the list from CommonApi.getUsualSites.
 */
package com.garvoza.client.base.entry;

/**
 * 常用地址
 */
public class AddressInfo {
    public long id;
    public String address;
    public String addressDetail;
    public double latitude;
    public double longitude;
    public int type;
}
