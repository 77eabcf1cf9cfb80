/*
 * A phone entry in Settings.tels; isMain is a String, so compare it with "1" using equals.
 */
package com.garvoza.client.base.entry;

/**
 * 一个城市的客服电话和紧急电话; isMain为"1"的是主城市
 */
public class Tel {
    public String city;
    public long companyId;
    public String tel;
    public String emergencyPhone;
    public String isMain;
}
