/*
 * Supplies the zhuanche map data: drivers near a given point, events for the zhuanche service and
 * server time. Each request subscribes on the io scheduler, passes through an RxSchedulers
 * transformer and is observed on the Android main thread, so subscribers can touch views directly.
 * The nearby-driver call also reads the member id from preferences and signs the request.
 */
package com.garvoza.client.zhuanche.model;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.model.EventModel;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.MapZCContract;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专车地图: (lat, lng)附近的司机, 专车的活动, 服务器时间
 */
public class MapZCModel implements MapZCContract.MZCModel {

    @Override
    public Observable<List<Driver>> getNearbyDrivers(double lat, double lng) {
        // Falls back to 0 when no member id is stored, and that 0 is still sent and signed.
        long memberID = new Preferences().getLong("memberID", 0L);
        // Taken once and used both in the sign and as the query value, so the two always match.
        long timestamp = System.currentTimeMillis();
        // 签名同CollectModel
        String sign = SignUtil.sign(String.valueOf(memberID), "zhuanche", "1", String.valueOf(lat), String.valueOf(lng),
                AppConfig.appKey, String.valueOf(timestamp), "YOUR_SIGN_KEY");
        // The tag "zhuanche" and service type 1 appear both in the signed values and in the query,
        // so changing one without the other produces a signature that no longer covers the sent
        // values. The driver call uses sTransformer2 while the server time call uses sTransformer.
        return ApiClient.getInstance().service
                .getNearbyDrivers(memberID, "zhuanche", 1, lat, lng, AppConfig.appKey, timestamp, sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<Driver>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Event>> getEvents() {
        // Events are delegated to the shared EventModel with the service key "zhuanche".
        return new EventModel().getEvents("zhuanche");
    }

    @Override
    public Observable<Long> getServerTime() {
        return ApiClient.getInstance().service.getServerTime()
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Long>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
