/*
 * Saves a place as an address for the logged-in passenger. It reads the member id from preferences
 * and builds a signed request from the site's name, detail, coordinates and a fixed type. It
 * returns the server call as an Observable that is delivered on the main thread.
 */
package com.garvoza.client.base.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.contract.AddAddressContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AddAddressModel implements AddAddressContract.AAModel {

    @Override
    public Observable<Object> addAddress(Site site) {
        Preferences p = new Preferences();
        // A missing member id defaults to 0, and that 0 is then sent as the passenger id.
        long passengerId = p.get("memberID", 0L);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("passengerId", String.valueOf(passengerId));
        paramsMap.put("address", site.name);
        paramsMap.put("addressDetail", site.address);
        paramsMap.put("latitude", String.valueOf(site.latitude));
        paramsMap.put("longitude",  String.valueOf(site.longitude));
        int type = 2;
        paramsMap.put("type", String.valueOf(type));
        paramsMap.put("appKey", String.valueOf(AppConfig.appKey));
        // The signature covers the same values passed to addAddress below, including type 2 and
        // the app key, so changing a value in one place but not the other would make them
        // disagree.
        String sign = SignUtil.sign(paramsMap);
        return ApiClient.getInstance().commonApi
                .addAddress(passengerId, site.name, site.address, site.latitude, site.longitude, type,
                        AppConfig.appKey, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
