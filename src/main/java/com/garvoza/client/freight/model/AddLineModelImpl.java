/*
 * Saves a named route for the stored member. It reads the member id, signs the request fields, and
 * returns an Observable that makes the add-line call on the IO scheduler and delivers the result
 * on the Android main thread. Nothing is sent until the caller subscribes.
 */
package com.garvoza.client.freight.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.AddLineContract;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AddLineModelImpl implements AddLineContract.AddLineModel {

    @Override
    public Observable<Object> addLine(String name, String wayPoints) {
        Preferences preferences = new Preferences();
        // The member id is read with a default of 0, and that value is still signed and sent when
        // no member is stored.
        long passengerId = preferences.getLong("memberID",0);

        Map<String,String> params = new HashMap<>();
        params.put("passengerId",String.valueOf(passengerId));
        params.put("appKey",String.valueOf(AppConfig.appKey));
        params.put("waypoints",wayPoints);
        params.put("addressName",name);

        // The signed map holds only these four fields, so the app id literal given to addLine is
        // not part of the signature.
        String sign = SignUtil.sign(params);
        return ApiService.getInstance().api
                .addLine(passengerId,AppConfig.appKey,wayPoints,name,sign,"YOUR_APP_ID")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
