/*
 * A coupon whose couponType selects which of couponDiscount and couponMoney applies.
 */
package com.garvoza.client.base.entry;

/**
 * 优惠券: couponType 0是折扣券(couponDiscount为十分制折数), 1是减免券(couponMoney)
 */
public class Coupon2 {
    public long id;
    public int couponType;
    public double couponDiscount;
    public double couponMoney;
}
