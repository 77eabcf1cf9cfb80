/*
 * The amount to pay and the member's balance, both plain doubles.
 */
package com.garvoza.client.base.entry;

/**
 * 支付信息: 应付金额和会员余额
 */
public class PayInfo {
    public double money;
    public double balance;
}
