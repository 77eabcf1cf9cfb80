/*
 * Builds the two signed network calls for the zhuanche driver screens: finding nearby drivers and
 * saving a driver as a favourite. Each method reads the member id from Preferences, and the driver
 * search also reads the last stored position. It signs the values it sends with SignUtil and
 * returns an ApiClient Observable that runs on the io scheduler and delivers on the Android main
 * thread. Nothing is sent until a caller subscribes.
 */
package com.garvoza.client.zhuanche.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.CollectContract;

import java.util.List;

public class CollectModel implements CollectContract.CCModel {
    @Override
    public Observable<List<Driver>> getNearbyDrivers() {
        Preferences preferences = new Preferences();
        // A missing member id falls back to 0, and that 0 is still signed and sent.
        long memberID = preferences.getLong("memberID", 0L);
        int serviceType = 1;
        long timestamp = System.currentTimeMillis();

        // The position comes from the float lat/lng keys that the running-order location listener
        // writes. Widening to double can add digits, so 0.1F prints as 0.10000000149011612. The
        // sign and the request both use this same double.
        double latitude = preferences.getFloat("lat", 0.0F);
        double longitude = preferences.getFloat("lng", 0.0F);

        String sign = SignUtil.sign(String.valueOf(memberID),
                "zhuanche",
                String.valueOf(serviceType),
                String.valueOf(latitude),
                String.valueOf(longitude),
                AppConfig.appKey,
                String.valueOf(timestamp),
                "YOUR_SIGN_KEY");
        return ApiClient.getInstance()
                .service
                .getNearbyDrivers(memberID,
                        "zhuanche",
                        serviceType,
                        latitude,
                        longitude,
                        AppConfig.appKey,
                        timestamp,
                        sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<Driver>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏司机
     */
    @Override
    public Observable<Object> collectDriver(long driverID) {
        Preferences preferences = new Preferences();
        long memberID = preferences.getLong("memberID", 0L);
        long timestamp = System.currentTimeMillis();
        // The favourite request signs member id, driver id, the zhuanche tag, timestamp and appKey
        // in this order, with the key string last, and sends the same values.
        String sign = SignUtil.sign(String.valueOf(memberID),
                String.valueOf(driverID),
                "zhuanche",
                String.valueOf(timestamp),
                AppConfig.appKey,
                "YOUR_SIGN_KEY");
        return ApiClient.getInstance()
                .service
                .collectDriver(memberID,
                        driverID,
                        "zhuanche",
                        timestamp,
                        AppConfig.appKey,
                        sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
