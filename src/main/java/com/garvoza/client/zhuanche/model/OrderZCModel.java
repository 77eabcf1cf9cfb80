package com.garvoza.client.zhuanche.model;

import c.b_2;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.OrderZCContract;
import com.garvoza.client.zhuanche.entry.ZCOrder;

public class OrderZCModel implements OrderZCContract.OZCModel {

    /**
     * 获取未取消订单
     */
    @Override
    public b_2<Page<ZCOrder>> getUncancelOrders(int page, int pageSize) {
        // memberID falls back to 0 when none is stored. page and pageSize are passed through
        // unchecked, and the list is fixed to "uncancel" orders.
        long memberId = new Preferences().getLong("memberID", 0L);
        return ApiClient.getInstance()
                .orderService
                .getUncancelOrders(memberId, page, "uncancel", pageSize, AppConfig.appKey)
                .b(c.g.a_2.a())
                .a(RxSchedulers.<Page<ZCOrder>>sTransformer())
                .a(c.a.b.a_2.a());
    }
}
