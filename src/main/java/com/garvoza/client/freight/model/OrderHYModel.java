/*
 * Fetches one page of the stored member's freight orders. It signs the member id, page number,
 * page size and app key, and returns a cold Observable that runs the call on the IO scheduler and
 * emits the resulting Page on the Android main thread.
 */
package com.garvoza.client.freight.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.OrderHYContract;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class OrderHYModel implements OrderHYContract.OHYModel {

    @Override
    public Observable<Page<HYOrder>> getOrders(int page, int rows) {
        Preferences preferences = new Preferences();
        // The default of 0 is still signed and sent if no member is stored.
        long passengerId = preferences.getLong("memberID",0);
        Map<String,String> params = new HashMap<>();
        params.put("passengerId",String.valueOf(passengerId));
        // page and rows are forwarded as given, with no range check; for example, page 2 with rows
        // 10 is signed as "2" and "10".
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        params.put("appKey",String.valueOf(AppConfig.appKey));
        String sign = SignUtil.sign(params);
        return ApiService.getInstance().api
                .getOrders(passengerId,page,rows,AppConfig.appKey, "YOUR_APP_ID",sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Page<HYOrder>>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
