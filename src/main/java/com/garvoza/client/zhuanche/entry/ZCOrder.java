/*
 * BaseOrder plus a car type name, returned by the zhuanche order calls.
 */
package com.garvoza.client.zhuanche.entry;

import com.garvoza.client.base.entry.BaseOrder;

/**
 * 专车订单
 */
public class ZCOrder extends BaseOrder {
    public String carTypeName;
}
