/*
 * The result of placing an order, holding only the new order's id.
 */
package com.garvoza.client.daijia.entry;

/**
 * 下单的结果: 新订单的id
 */
public class OrderResult {
    public long orderId;
}
