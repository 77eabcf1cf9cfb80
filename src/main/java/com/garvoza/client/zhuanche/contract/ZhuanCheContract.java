/*
 * Model contract for the zhuanche booking flow: coupons, car types, fare budget and estimate,
 * order creation, payment info, evaluation, order note and dispatch info. Each method returns an
 * Observable of the payload itself rather than the EmResult the service returns, so
 * implementations unwrap results before callers see them.
 */
package com.garvoza.client.zhuanche.contract;

import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.zhuanche.entry.CarTypeBean;
import com.garvoza.client.zhuanche.entry.CreateResult;
import com.garvoza.client.zhuanche.entry.ZCBudget;

import org.json.JSONObject;

import java.util.List;

import rx.Observable;

public interface ZhuanCheContract {

    interface ZhuanCheModel {
        Observable<List<Coupon2>> getCoupons();

        Observable<List<CarTypeBean>> getCarTypes();

        Observable<ZCBudget> getBudget(long areaId, String startCityId, int reserveTime, double mileage);

        /**
         * The start and end Site objects supply the start and end coordinates and addresses that
         * OrderService.createOrder sends as separate form fields.
         */
        Observable<CreateResult> createOrder(Site startSite, Site endSite, String reserveTime, long carId, double mileage,
                                             int duration, String totalCost, String remark, String couponNo,
                                             long carServeTypeId, String seatType, double departureCityId, int applyCount);

        /**
         * Exposes org.json's JSONObject while the service returns a Gson JsonElement, so an
         * implementation converts between the two.
         */
        Observable<JSONObject> getEstimate(long areaId, double mileage, String totalCost);

        Observable<PayInfo> getPayInfo(long orderNo, double amount, String use);

        Observable<Object> submitEvaluation(long orderNo, String content, String driverId);

        Observable<String> getOrderNote(long areaId, double mileage, String address);

        /**
         * Takes no passenger id; ApiClient.Service.getDispatchInfo requires one, so the
         * implementation has to supply it.
         */
        Observable<String> getDispatchInfo(long orderNo, double lat, String lng);
    }
}
