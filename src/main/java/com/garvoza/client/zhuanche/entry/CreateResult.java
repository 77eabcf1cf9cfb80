/*
 * Response holder for createOrder, carrying only the new order's id.
 */
package com.garvoza.client.zhuanche.entry;

/**
 * 下单结果
 */
public class CreateResult {
    public long orderId;
}
