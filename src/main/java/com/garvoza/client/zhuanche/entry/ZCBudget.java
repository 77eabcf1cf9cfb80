package com.garvoza.client.zhuanche.entry;

import com.garvoza.client.base.entry.Budget;

/**
 * 专车的预估费用
 */
public class ZCBudget extends Budget {
}
