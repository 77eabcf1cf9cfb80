/*
 * Everything gathered for one freight order before it is submitted through VerifyContract: route,
 * truck type, start time, budget, extras and coupon.
 */
package com.garvoza.client.freight.entry;

import com.garvoza.client.base.entry.Budget;

import java.util.List;

/**
 * 货运下单的内容
 */
public class FreRequest {
    public List<WayPoint> ways;
    public long truckTypeId;
    public String truckTypeName;
    public long startTime;
    public Budget budget;
    public String memo;
    public boolean isNeedMove;
    public boolean isNeedReceipt;
    public boolean isNeedReturnMoney;
    public double returnMount;
    public long couponId;
}
