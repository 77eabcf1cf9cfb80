/*
 * Builds the requests behind the map and booking screen of the driver service: nearby drivers,
 * fare estimate, coupons, order creation, status, cancellation, payment and events. Methods read
 * the app key from AppConfig and, where the member matters, the member and company from
 * Preferences; several then sign their parameters with SignUtil before calling a service from
 * DJServiceManager. Each service call runs on the io scheduler, passes an RxSchedulers transformer
 * and delivers on the Android main thread, so subscribers can update views directly. No state is
 * kept between calls.
 */
package com.garvoza.client.daijia.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.google.gson.JsonElement;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.model.EventModel;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.daijia.api.DJServiceManager;
import com.garvoza.client.daijia.contract.MapDJContract;
import com.garvoza.client.daijia.entry.OrderResult;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapDJModel implements MapDJContract.MDJModel {

    /**
     * Signs latitude, longitude, app key and timestamp in that order, then sends the same values
     * alongside the signature; the driver list is unwrapped with sTransformer2.
     */
    @Override
    public Observable<List<Driver>> loadNearbyDrivers(double lat, double lng) {
        String appKey = AppConfig.appKey;
        String timestamp = String.valueOf(System.currentTimeMillis()); // 用当前时间作为请求的时间标识
        // Coordinates become text through String.valueOf(double), so 30.5 is signed as "30.5" and
        // 120 as "120.0".
        String sign = SignUtil.sign(String.valueOf(lat), String.valueOf(lng), appKey, timestamp, "YOUR_SIGN_KEY");
        return DJServiceManager.instance().mapService.nearbyDrivers(lat, lng, appKey, timestamp, sign)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<List<Driver>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Budget> estimateBudget(Long id, double lat, double lng, double distance, int type) {
        // No signature is built here; the app key, app secret and app id go out directly with the
        // order id, position, distance and type.
        return DJServiceManager.instance().orderService.estimateBudget(id, lat, lng, distance, type,
                AppConfig.appKey, "YOUR_APP_SECRET", AppConfig.appId)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<Budget>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Coupon2>> loadCoupons(long enterpriseId) {
        // Only the enterprise id and app key are sent, and the list uses sTransformer2 like the
        // driver list.
        return DJServiceManager.instance().mapService.coupons(enterpriseId, AppConfig.appKey)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<List<Coupon2>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Flattens both sites, reads the member and company from Preferences, signs the full parameter
     * map and posts the order; the phone is encrypted first, and that encrypted text is what is
     * both signed and sent.
     */
    @Override
    public Observable<OrderResult> createOrder(Site startSite, Site endSite, long journeyTime,
                                        double budgetPay, long couponId, String useTel) {
        // A null site leaves name and address null and coordinates 0, and the order still goes
        // out; in the signed map those nulls become the text "null" and the coordinates "0.0".
        String startAddrName = null, startAddrArea = null;
        double startLat = 0, startLng = 0;
        if (null != startSite) {
            startAddrName = startSite.name;
            startAddrArea = startSite.address;
            startLat = startSite.latitude;
            startLng = startSite.longitude;
        }
        String endAddrName = null, endAddrArea = null;
        double endLat = 0, endLng = 0;
        if (null != endSite) {
            endAddrName = endSite.name;
            endAddrArea = endSite.address;
            endLat = endSite.latitude;
            endLng = endSite.longitude;
        }

        // Missing preferences fall back to 0 for the member and company ids and null for the name
        // and phone.
        Preferences preferences = new Preferences();
        long memId = preferences.getLong("memberID", 0);
        String memName = preferences.getString("user_name", null);
        String memTel = CryptoUtil.encrypt(preferences.getString("phone", null), CryptoUtil.key);
        long enterpriseId = preferences.getLong("companyId", 0);
        String appKey = AppConfig.appKey;
        String source = "APP预约";

        // The map and the createOrder call carry the same values, with serverTime holding
        // journeyTime; a budgetPay of 35 is signed as "35.0".
        Map<String, String> sources = new HashMap<>();
        sources.put("passengerId", String.valueOf(memId));
        sources.put("passengerName", String.valueOf(memName));
        sources.put("passengerPhone", String.valueOf(memTel));
        sources.put("companyId", String.valueOf(enterpriseId));
        sources.put("channelName", String.valueOf(source));
        sources.put("startAddress", String.valueOf(startAddrName));
        sources.put("startAddressDetail", String.valueOf(startAddrArea));
        sources.put("endAddress", String.valueOf(endAddrName));
        sources.put("endAddressDetail", String.valueOf(endAddrArea));
        sources.put("startLng", String.valueOf(startLng));
        sources.put("endLat", String.valueOf(endLat));
        sources.put("endLng", String.valueOf(endLng));
        sources.put("startLat", String.valueOf(startLat));
        sources.put("serverTime", String.valueOf(journeyTime));
        sources.put("budgetPay", String.valueOf(budgetPay));
        sources.put("userPhone", String.valueOf(useTel));
        // A coupon id of 0 is left out of the signed map, while the call below still passes
        // couponId, 0 included.
        if (0 != couponId) {
            sources.put("couponId", String.valueOf(couponId));
        }
        sources.put("appKey", appKey);
        String sign = SignUtil.sign(sources);
        return DJServiceManager.instance().orderService
                .createOrder(memId, memName, memTel, enterpriseId, source, startAddrName, startAddrArea,
                        endAddrName, endAddrArea, startLng, startLat, endLat, endLng, journeyTime,
                        budgetPay, sign, appKey, "YOUR_APP_SECRET", couponId, useTel)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<OrderResult>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Status and cancellation send only the order id, with no app key or signature, and emit the
     * reply as a String.
     */
    @Override
    public Observable<String> queryOrderStatus(long orderId) {
        return DJServiceManager.instance().mapService.orderStatus(orderId)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<String>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> cancelOrder(long orderId) {
        return DJServiceManager.instance().mapService.cancelOrder(orderId)
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<String>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Signs order id, member id, pay type and app key, then sends them with the app secret; with
     * no stored member the id is 0.
     */
    @Override
    public Observable<Object> payOrder(long orderId, String payType) {
        long memId = new Preferences().getLong("memberID", 0);
        String appKey = AppConfig.appKey;
        Map<String, String> sources = new HashMap<>();
        sources.put("orderId", String.valueOf(orderId));
        sources.put("passengerId", String.valueOf(memId));
        sources.put("payType", payType);
        sources.put("appKey", appKey);
        String sign = SignUtil.sign(sources);
        return DJServiceManager.instance().orderService
                .payOrder(orderId, memId, payType, appKey, sign, "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The total is signed under the key budgetPay, so 58 is signed as "58.0"; getPayParams builds
     * the same signature.
     */
    @Override
    public Observable<PayInfo> getPayInfo(long orderId, double totalMoney) {
        Map<String, String> sources = new HashMap<>();
        sources.put("orderId", String.valueOf(orderId));
        sources.put("budgetPay", String.valueOf(totalMoney));
        sources.put("appKey", AppConfig.appKey);
        String sign = SignUtil.sign(sources);
        return DJServiceManager.instance().orderService
                .getPayInfo(orderId, totalMoney, AppConfig.appKey, sign, "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<PayInfo>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same signed parameters as getPayInfo, but the Gson JsonElement reply is converted into an
     * org.json JSONObject before the result moves to the main thread.
     */
    @Override
    public Observable<JSONObject> getPayParams(long orderId, double totalMoney) {
        Map<String, String> sources = new HashMap<>();
        sources.put("orderId", String.valueOf(orderId));
        sources.put("budgetPay", String.valueOf(totalMoney));
        sources.put("appKey", AppConfig.appKey);
        String sign = SignUtil.sign(sources);
        return DJServiceManager.instance().orderService
                .getPayParams(orderId, totalMoney, AppConfig.appKey, sign, "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io()).compose(RxSchedulers.<JsonElement>sTransformer())
                .map(new Func1<JsonElement, JSONObject>() {
                    @Override
                    public JSONObject call(JsonElement element) {
                        try {
                            // The conversion reparses the element's text, so a reply that is an
                            // array or a bare value is not an object and fails here.
                            return new JSONObject(element.toString());
                        } catch (JSONException e) {
                            // A parse failure reaches the subscribers' error path.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Event>> loadEvents() {
        // Returns EventModel's stream for "daijia" as it is, with no scheduling added in this
        // method.
        EventModel model = new EventModel();
        return model.getEvents("daijia");
    }
}
