/*
 * Supplies the network calls of the zhuanche booking flow: coupons, car types, budget and
 * estimate, order creation, payment info, evaluation, order note and dispatch info. Methods that
 * need ids or the phone number read them from Preferences at call time. The phone is encrypted
 * with CryptoUtil before it is sent, and a parameter map is signed with SignUtil where the
 * endpoint takes a sign. Every returned Observable subscribes on the io scheduler, passes through
 * an RxSchedulers transformer and emits on the Android main thread. No state is kept between
 * calls.
 */
package com.garvoza.client.zhuanche.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.google.gson.JsonElement;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.zhuanche.api.ApiClient;
import com.garvoza.client.zhuanche.contract.ZhuanCheContract;
import com.garvoza.client.zhuanche.entry.CarTypeBean;
import com.garvoza.client.zhuanche.entry.CreateResult;
import com.garvoza.client.zhuanche.entry.ZCBudget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanCheModelImpl implements ZhuanCheContract.ZhuanCheModel {

    @Override
    public Observable<List<Coupon2>> getCoupons() {
        // Coupons are looked up by member id, which is 0 when none is stored.
        long memberId = new Preferences().getLong("memberID", 0L);
        return ApiClient.getInstance()
                .service
                .getCoupons(memberId, AppConfig.appKey)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<Coupon2>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取车型列表
     */
    @Override
    public Observable<List<CarTypeBean>> getCarTypes() {
        // The car-type list is scoped to the company id saved in Preferences. With none saved, 0
        // is both signed and sent.
        long sellerId = new Preferences().getLong("companyId", 0L);
        Map<String, String> param = new HashMap<>();
        param.put("companyId", String.valueOf(sellerId));
        param.put("appKey", AppConfig.appKey);
        // The signature covers only companyId and appKey, the two values put in the map. The
        // trailing string passed to getCarTypes is not part of it.
        String sign = SignUtil.sign(param);
        return ApiClient.getInstance()
                .orderService
                .getCarTypes(sellerId, AppConfig.appKey, sign, "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<List<CarTypeBean>>sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ZCBudget> getBudget(long areaId, String startCityId,int reserveTime, double mileage) {
        Preferences preferences = new Preferences();
        // The stored phone is encrypted once, and that same ciphertext goes into both the sign map
        // and the request, so both places must use this one variable.
        String encryptedPassengerPhone = CryptoUtil.encrypt(preferences.getString("phone", null), CryptoUtil.secretKey);
        Map<String, String> param = new HashMap<>();
        param.put("areaId", String.valueOf(areaId));
        param.put("time", String.valueOf(reserveTime));
        // mileage becomes text through String.valueOf, so 12.5 signs as "12.5" and a whole 12
        // signs as "12.0".
        param.put("mileage", String.valueOf(mileage));
        param.put("passengerPhone", encryptedPassengerPhone);
        // The start city id is signed under the serviceType key and sent in the matching position
        // of getBudget. Changing either side alters what is signed.
        param.put("serviceType", startCityId);
        String sign = SignUtil.sign(param);

        return ApiClient.getInstance()
                .service
                .getBudget(areaId, reserveTime, mileage, encryptedPassengerPhone,startCityId, sign, "YOUR_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<ZCBudget>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CreateResult> createOrder(Site startSite,
                                                Site endSite,
                                                String reserveTime,
                                                long carId,
                                                double mileage,
                                                int duration,
                                                String totalCost,
                                                String remark,
                                                String couponNo,
                                                long carServeTypeId,
                                                String seatType,
                                                double departureCityId,
                                                int applyCount) {
        // A null start site leaves the coordinates at 0 and the address null, and the order is
        // still sent. The site's name, not its address field, is what goes out as the address.
        double startSiteLatitude = 0;
        double startSiteLongitude = 0;
        String startSiteAddress = null;
        if (startSite != null) {
            startSiteLatitude = startSite.latitude;
            startSiteLongitude = startSite.longitude;
            startSiteAddress = startSite.name;
        }
        double endSiteLatitude = 0;
        double endSiteLongitude = 0;
        String endSiteAddress = null;
        if (endSite != null) {
            endSiteLatitude = endSite.latitude;
            endSiteLongitude = endSite.longitude;
            endSiteAddress = endSite.name;
        }
        // Passenger and company details come from Preferences at call time, with 0, null or false
        // when a key is missing.
        Preferences preferences = new Preferences();
        long passengerId = preferences.getLong("memberID", 0L);
        String passengerName = preferences.getString("user_name", null);
        String encryptedPassengerPhone = CryptoUtil.encrypt(preferences.getString("phone", null), CryptoUtil.secretKey);
        String sellerName = preferences.getString("companyName", null);
        long sellerId = preferences.getLong("companyId", 0L);
        boolean prePay = preferences.getBoolean("prePay", false);
        // Many of these arguments share a type, so a swapped pair still compiles; check each
        // position against the orderService method when editing. The fixed "APP预约" string and
        // AppConfig.channel go with every order.
        return ApiClient.getInstance()
                .orderService
                .createOrder(passengerId,
                        passengerName,
                        encryptedPassengerPhone,
                        reserveTime,
                        sellerName,
                        "APP预约",
                        carServeTypeId,
                        seatType,
                        sellerId,
                        carId,
                        startSiteLatitude,
                        startSiteLongitude,
                        startSiteAddress,
                        departureCityId,
                        endSiteAddress,
                        endSiteLatitude,
                        endSiteLongitude,
                        prePay,
                        remark,
                        couponNo,
                        totalCost,
                        duration,
                        mileage,
                        AppConfig.appKey,
                        AppConfig.channel,
                        applyCount)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<CreateResult>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JSONObject> getEstimate(long areaId, double mileage, String totalCost) {
        // The estimate arrives as a Gson JsonElement and is parsed again into an org.json
        // JSONObject through its text form.
        return ApiClient.getInstance()
                .service
                .getEstimate(areaId, mileage, totalCost)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<JsonElement>sTransformer())
                .map(new Func1<JsonElement, JSONObject>() {
                    @Override
                    public JSONObject call(JsonElement jsonElement) {
                        try {
                            return new JSONObject(jsonElement.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If that text cannot be parsed, the stack trace is printed and null is
                        // emitted in place of an object, so subscribers get a null value.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PayInfo> getPayInfo(long orderNo, double amount, String use) {
        return ApiClient.getInstance()
                .service
                .getPayInfo(orderNo, amount, use)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<PayInfo>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> submitEvaluation(long orderNo, String content, String driverId) {
        // The evaluation is tied to the stored member id as passenger. The driver id is passed
        // through as text.
        long passengerId = new Preferences().getLong("memberID", 0L);
        return ApiClient.getInstance()
                .service
                .submitEvaluation(orderNo, passengerId, content, driverId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getOrderNote(long areaId, double mileage, String address) {
        return ApiClient.getInstance()
                .service
                .getOrderNote(areaId, mileage, address)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<String>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getDispatchInfo(long orderNo, double lat, String lng) {
        // Latitude is a double but longitude arrives as a String and is passed on unchanged,
        // together with the stored member id.
        long passengerId = new Preferences().getLong("memberID", 0L);
        return ApiClient.getInstance()
                .service
                .getDispatchInfo(orderNo, lat, lng, passengerId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<String>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
