/*
 * A chauffeur order entity that adds an estimated fare to the shared BaseOrder fields.
 */
package com.garvoza.client.daijia.entry;

import com.garvoza.client.base.entry.BaseOrder;

/**
 * 代驾订单: 共同部分之外的预估费用
 */
public class DJOrder extends BaseOrder {
    public double budgetPay;
}
