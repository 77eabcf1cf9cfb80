package com.garvoza.client.zhuanxian.entry;

import com.garvoza.client.base.entry.BaseOrder;

/**
 * 专线订单
 */
public class ZXOrder extends BaseOrder {
}
