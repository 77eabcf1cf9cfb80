/*
 * Supplies the freight map screen with three streams: drivers near a point for a truck type, the
 * company's freight types, and freight events. The first two call the API on the IO scheduler and
 * emit on the Android main thread. Events come from the shared EventModel under the freight
 * category key.
 */
package com.garvoza.client.freight.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.model.EventModel;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.MapHYContract;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapHYModel implements MapHYContract.MHYModel {

    @Override
    public Observable<List<Driver>> getNearbyDrivers(double latitude, double longitude, long areaId) {
        Map<String,String> params = new HashMap<>();
        params.put("lat",String.valueOf(latitude));
        params.put("lng",String.valueOf(longitude));
        params.put("appKey", AppConfig.appKey);
        // The areaId argument is signed under the key truckTypeId and passed in that position to
        // getNearbyDrivers. Coordinates are signed as String.valueOf text, so 31.2 becomes "31.2".
        params.put("truckTypeId",String.valueOf(areaId));
        String sign = SignUtil.sign(params);
        return ApiService.getInstance().api
                .getNearbyDrivers(latitude, longitude, AppConfig.appKey,areaId,sign,"YOUR_APP_ID")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<Driver>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<FreightType>> getFreightTypes() {
        Preferences preferences = new Preferences();
        long companyId = preferences.getLong("companyId",0);
        // A companyId of 0, which is the read default, means no company is stored. The
        // BizException is thrown while the request is being built, before any Observable exists,
        // so it reaches the caller directly and not through onError.
        if(companyId==0){
            throw new BizException("company id error",-998);
        }
        // Unlike the other requests in this model, this one sends no sign and no app id.
        return ApiService.getInstance().api
                .getFreightTypes(AppConfig.appKey,companyId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<FreightType>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Event>> getEvents() {
        // A new EventModel is created on each call, and the freight key selects which events it
        // returns.
        return new EventModel().getEvents("freight");
    }
}
