/*
 * Builds a ZXOrder page title from the zx_zx string resource, a hyphen and
 * EmServiceUtil.getOrderStatusText called with 2.
 */
package com.garvoza.client.zhuanxian.util;

import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.zhuanxian.R;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.zhuanxian.entry.ZXOrder;

/**
 * 专线订单页的标题: 业务名-订单状态
 */
public class OrderTitleFormatter {

    public static String format(ZXOrder order) {
        return App.getString(R.string.zx_zx) + "-" + EmServiceUtil.getOrderStatusText(order, 2);
    }
}
