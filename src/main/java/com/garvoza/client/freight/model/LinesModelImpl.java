/*
 * Builds two signed requests: one lists the stored member's saved lines and the other fetches one
 * line's detail by id. Each method signs its own small field map and returns a cold Observable
 * that calls the API on the IO scheduler and emits on the Android main thread.
 */
package com.garvoza.client.freight.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.LinesContract;
import com.garvoza.client.freight.entry.ItemLine;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinesModelImpl implements LinesContract.LinesModel {

    @Override
    public Observable<List<ItemLine>> loadLines() {
        Preferences preferences = new Preferences();
        // Read with a default of 0 and sent under the key passengerId, both in the signature and
        // as the first call argument.
        long memberId = preferences.getLong("memberID",0);

        Map<String,String> params = new HashMap<>();
        params.put("passengerId",String.valueOf(memberId));
        params.put("appKey",String.valueOf(AppConfig.appKey));
        // Only passengerId and appKey are signed, and the app id literal goes to the call outside
        // the signature.
        String sign = SignUtil.sign(params);
        return ApiService.getInstance().api
                .getLines(memberId,AppConfig.appKey,"YOUR_APP_ID",sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<ItemLine>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> getLineDetail(long id) {
        // No member id is used here: the line id alone identifies the record, and it is signed
        // under the key id together with appKey.
        Map<String,String> params = new HashMap<>();
        params.put("id",String.valueOf(id));
        params.put("appKey",String.valueOf(AppConfig.appKey));
        String sign = SignUtil.sign(params);
        return ApiService.getInstance().api
                .getLineDetail(id,AppConfig.appKey,sign,"YOUR_APP_ID")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
