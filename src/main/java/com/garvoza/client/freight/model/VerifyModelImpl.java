/*
 * Submits a freight order. It gathers the member's stored identity and company, copies the route,
 * time, budget and service options from the FreRequest, signs them, and passes the same values to
 * submitOrder. The returned Observable runs the call on the IO scheduler and emits on the Android
 * main thread, and nothing is sent until it is subscribed.
 */
package com.garvoza.client.freight.model;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.freight.api.ApiService;
import com.garvoza.client.freight.contract.VerifyContract;
import com.garvoza.client.freight.entry.FreRequest;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.GsonUtil;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class VerifyModelImpl implements VerifyContract.VerifyModel {

    @Override
    public Observable<Object> submitOrder(FreRequest freRequest) {
        // All waypoints travel as a single JSON string, and that same string is both signed and
        // sent.
        String waypoint = GsonUtil.toJson(freRequest.ways);
        Preferences preferences = new Preferences();
        long passengerId = preferences.getLong("memberID",0);
        String passengerPhone = preferences.getString("phone",null);
        // Only the encrypted phone is signed and sent; the plain number read from preferences is
        // not used anywhere else.
        String encryptedPhone = CryptoUtil.encrypt(passengerPhone, CryptoUtil.key);
        String passengerName = preferences.getString("user_name",null);
        String companyName = preferences.getString("companyName",null);
        long companyId = preferences.getLong("companyId",0);
        //请求参数
        long truckTypeId = freRequest.truckTypeId;
        String truckTypeName = freRequest.truckTypeName;
        String channelName = "APP预约";
        long startTime = freRequest.startTime;
        // freRequest.budget is dereferenced several times, so it must be non-null or a
        // NullPointerException is thrown before any request is built.
        double preStartPrice = freRequest.budget.startPrice;
        double preMileage = freRequest.budget.mileage;
        double preStandbyPrice = freRequest.budget.travelTimePrice;
        double budgetPay = freRequest.budget.money;
        // couponMoney and tip are fixed at 0, so they are always signed and sent as "0.0".
        double couponMoney = 0;
        double preMileagePrice = freRequest.budget.mileagePrice;
        double tip = 0;
        String payDetail = freRequest.budget.pay_detail;
        String memo = freRequest.memo;
        int preRunTime = freRequest.budget.travelTime;
        boolean flitting = freRequest.isNeedMove;
        boolean receipt = freRequest.isNeedReceipt;
        boolean receivedPay = freRequest.isNeedReturnMoney;
        double payMount = freRequest.returnMount;
        // A couponId of 0 or below becomes null, so no coupon is sent; for example, 42 stays 42
        // while 0 becomes null. couponId is passed to the call but is not in the signed map.
        Long couponId = freRequest.couponId>0? freRequest.couponId : null;
        String appKey = AppConfig.appKey;

        Map<String, String> params = new HashMap<>();
        params.put("passengerName", passengerName);
        params.put("passengerPhone", encryptedPhone);
        params.put("truckTypeId", String.valueOf(truckTypeId));
        params.put("truckTypeName", truckTypeName);
        params.put("channelName", channelName);
        params.put("waypoint", waypoint);
        params.put("startTime", String.valueOf(startTime));
        params.put("preStartPrice", String.valueOf(preStartPrice));
        params.put("preMileage", String.valueOf(preMileage));
        params.put("preRunTime", String.valueOf(preRunTime));
        // The budget's travelTimePrice, held locally as preStandbyPrice, is signed under the key
        // preRunTimePrice.
        params.put("preRunTimePrice", String.valueOf(preStandbyPrice));
        params.put("budgetPay", String.valueOf(budgetPay));
        params.put("preMileagePrice",String.valueOf(preMileagePrice));
        params.put("passengerId", String.valueOf(passengerId));
        params.put("companyId", String.valueOf(companyId));
        params.put("companyName", companyName);
        params.put("memo", memo);
        // The three booleans are signed as the text "true" or "false".
        params.put("flitting", String.valueOf(flitting));
        params.put("receipt", String.valueOf(receipt));
        params.put("receivedPay", String.valueOf(receivedPay));
        params.put("payMount", String.valueOf(payMount));
        params.put("couponMoney", String.valueOf(couponMoney));
        params.put("tip", String.valueOf(tip));
        params.put("appKey", appKey);
        params.put("payDetail", payDetail);

        // The signature covers the fields put above, which is every value passed to submitOrder
        // except couponId and the app id literal.
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        params.put("appId", "YOUR_APP_ID");

        // The arguments must follow submitOrder's parameter order. Several neighbours share a
        // type, such as the double prices and the three booleans, so a swap would still compile
        // but would send values that differ from the signed ones.
        return ApiService.getInstance().api
                .submitOrder(passengerName, encryptedPhone, truckTypeId, truckTypeName, channelName
                        , startTime, waypoint, preStartPrice, preMileage
                        , preRunTime, preStandbyPrice, budgetPay, preMileagePrice, payDetail
                        , passengerId, companyId, companyName, memo, flitting
                        , receipt, receivedPay, payMount, couponMoney
                        ,couponId, tip, appKey, "YOUR_APP_ID", sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
