/*
 * A fare estimate split into start, mileage and time parts, plus the total in money.
 */
package com.garvoza.client.base.entry;

/**
 * 预估费用
 */
public class Budget {
    public double startPrice;
    public double mileage;
    public double mileagePrice;
    public int travelTime;
    public double travelTimePrice;
    public double money;
    public String pay_detail;
}
