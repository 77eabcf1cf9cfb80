/*
 * Fetches one page of the member's driver-service orders: the stored member id, page number, row
 * count and app key are signed with SignUtil and sent with the app secret, running on the io
 * scheduler and delivering on the Android main thread.
 */
package com.garvoza.client.daijia.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.daijia.api.DJServiceManager;
import com.garvoza.client.daijia.contract.OrderDJContract;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class OrderDJModel implements OrderDJContract.ODJModel {

    @Override
    public Observable<Page<DJOrder>> loadOrders(int page, int rows) {
        // With no stored member id the request goes out for passenger 0.
        long memberId = new Preferences().getLong("memberID", 0);
        Map<String, String> sources = new HashMap<>();
        sources.put("passengerId", String.valueOf(memberId));
        sources.put("page", String.valueOf(page));
        sources.put("rows", String.valueOf(rows));
        sources.put("appKey", String.valueOf(AppConfig.appKey));
        String sign = SignUtil.sign(sources);
        return DJServiceManager.instance().orderService.loadOrders(memberId,
                page, rows, AppConfig.appKey, "YOUR_APP_SECRET", sign)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<Page<DJOrder>>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
