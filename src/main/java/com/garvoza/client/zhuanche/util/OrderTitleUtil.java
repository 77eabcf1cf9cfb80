/*
 * Static helper that builds a ZCOrder title from the app's string resource and
 * EmServiceUtil.getOrderStatusText, called with 2 just as the zhuanxian formatter does.
 */
package com.garvoza.client.zhuanche.util;

import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.zhuanche.R;
import com.garvoza.client.zhuanche.entry.ZCOrder;

/**
 * 专车行程页的标题: 业务名-订单状态
 */
public class OrderTitleUtil {

    public static String getTitle(ZCOrder order) {
        return App.getString(R.string.zhuan_che) + "-" + EmServiceUtil.getOrderStatusText(order, 2);
    }
}
