/*
 * Cancels an order using one of five request variants, chosen by an integer type; each variant
 * builds its own parameter set and calls its own endpoint. Types 1 to 4 sign a map of the values
 * they send with SignUtil and add the app key and a token. Type 5 goes through the member API
 * instead, with an encrypted phone and no signature. Every variant subscribes on the io scheduler,
 * passes through the shared response transformer and delivers on the main thread.
 */
package com.garvoza.client.base.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.contract.CancelOrderContract;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class CancelOrderModel implements CancelOrderContract.COCModel {

    @Override
    public Observable<Object> cancelOrder(int type, long orderId, String cause) {
        // Stays null for any type outside 1 to 5, so the caller gets null instead of an Observable
        // and must check before subscribing; for example, type 0 falls to default and returns
        // null.
        Observable<Object> observable = null;
        switch (type) {
            case 2:
                observable = cancelByCause(orderId, cause);
                break;
            case 3:
                observable = cancelByOperator(orderId, cause);
                break;
            case 4:
                observable = cancelByAppKey(orderId, cause);
                break;
            case 5:
                observable = cancelByMember(orderId, cause);
                break;
            case 1:
                observable = cancelByAction(orderId, cause);
                break;
            default:
                break;
        }
        return observable;
    }

    /**
     * Type 2 signs only orderId, cause and appKey, matching the three values sent.
     */
    private Observable<Object> cancelByCause(long orderId, String cause) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("cause", cause);
        paramsMap.put("appKey", AppConfig.appKey);
        String sign = SignUtil.sign(paramsMap);

        return ApiClient.getInstance().commonApi
                .cancelOrderByCause(orderId, cause, AppConfig.appKey, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 1 adds a fixed action of cancel to the signed map, and the same literal is passed to
     * the endpoint so that the signature and the request match.
     */
    private Observable<Object> cancelByAction(long orderId, String cause) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("action", "cancel");
        paramsMap.put("cause", cause);
        paramsMap.put("appKey", AppConfig.appKey);
        String sign = SignUtil.sign(paramsMap);

        return ApiClient.getInstance().commonApi
                .cancelOrderWithAction(orderId, "cancel", cause, AppConfig.appKey, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Object> cancelByAppKey(long orderId, String cause) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("appKey", AppConfig.appKey);
        paramsMap.put("cause", cause);
        String sign = SignUtil.sign(paramsMap);

        return ApiClient.getInstance().commonApi
                .cancelOrderByAppKey(orderId, AppConfig.appKey, cause, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 3 takes the operator from the stored user_name, or null when none is stored; the
     * operator is both signed and sent, together with the cancel action.
     */
    private Observable<Object> cancelByOperator(long orderId, String cause) {
        String operator = new Preferences().get("user_name", null);
        String action = "cancel";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appKey", AppConfig.appKey);
        paramsMap.put("cause", cause);
        paramsMap.put("action", action);
        paramsMap.put("operator", operator);
        paramsMap.put("orderId", String.valueOf(orderId));
        String sign = SignUtil.sign(paramsMap);
        return ApiClient.getInstance().commonApi
                .cancelOrderByOperator(orderId, AppConfig.appKey, cause, operator, action, sign, "YOUR_API_TOKEN")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 5 reads user name, phone and member id from preferences and encrypts the phone with the
     * default key before sending; it builds no signature map.
     */
    private Observable<Object> cancelByMember(long orderId, String cause) {
        Preferences p = new Preferences();
        String operator = p.get("user_name", null);
        String memberPhone = CryptoUtil.encrypt(p.get("phone", null), CryptoUtil.DEFAULT_KEY);
        long memberId = p.get("memberID", 0L);
        return ApiClient.getInstance().memberApi.cancelOrder(AppConfig.appKey, cause, orderId, memberId, operator, memberPhone)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
