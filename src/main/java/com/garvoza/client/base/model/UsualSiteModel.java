/*
 * Lists and deletes the passenger's saved addresses. Both calls read the member id from
 * preferences and sign it together with the app key, and also the address id when deleting. Both
 * deliver the server result on the main thread.
 */
package com.garvoza.client.base.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.contract.UsualSiteContract;
import com.garvoza.client.base.entry.AddressInfo;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsualSiteModel implements UsualSiteContract.USModel {

    @Override
    public Observable<List<AddressInfo>> getUsualSites() {
        // A missing member id defaults to 0, which is then signed and sent.
        long passengerId = new Preferences().get("memberID", 0L);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("passengerId", String.valueOf(passengerId));
        paramsMap.put("appKey", String.valueOf(AppConfig.appKey));
        String sign = SignUtil.sign(paramsMap);
        return ApiClient.getInstance().commonApi
                .getUsualSites(passengerId, AppConfig.appKey, "YOUR_API_TOKEN", sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<AddressInfo>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> deleteUsualSite(long id) {
        long passengerId = new Preferences().get("memberID", 0L);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("passengerId", String.valueOf(passengerId));
        // The address id is among the signed values, so the signature ties the request to this one
        // address.
        paramsMap.put("addressId", String.valueOf(id));
        paramsMap.put("appKey", String.valueOf(AppConfig.appKey));
        String sign = SignUtil.sign(paramsMap);
        return ApiClient.getInstance().commonApi
                .deleteUsualSite(passengerId, id, AppConfig.appKey, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
