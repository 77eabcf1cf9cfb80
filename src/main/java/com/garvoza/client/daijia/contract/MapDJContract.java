/*
 * Lists the model calls behind ordering a chauffeur: nearby drivers, fare estimate, coupons, order
 * creation, status, cancellation, payment and events. Each one returns an Observable of the
 * unwrapped result.
 */
package com.garvoza.client.daijia.contract;

import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.daijia.entry.OrderResult;

import org.json.JSONObject;

import java.util.List;

import rx.Observable;

/**
 * 代驾下单
 */
public interface MapDJContract {

    interface MDJModel {
        Observable<List<Driver>> loadNearbyDrivers(double lat, double lng);

        /**
         * id is a boxed Long, so it may be null, like the boxed companyId of DJServiceManager's
         * estimateBudget.
         */
        Observable<Budget> estimateBudget(Long id, double lat, double lng, double distance, int type);

        Observable<List<Coupon2>> loadCoupons(long enterpriseId);

        Observable<OrderResult> createOrder(Site startSite, Site endSite, long journeyTime,
                                            double budgetPay, long couponId, String useTel);

        Observable<String> queryOrderStatus(long orderId);

        Observable<String> cancelOrder(long orderId);

        Observable<Object> payOrder(long orderId, String payType);

        Observable<PayInfo> getPayInfo(long orderId, double totalMoney);

        /**
         * Unlike getPayInfo, the pay parameters come back as an org.json JSONObject rather than a
         * typed entity.
         */
        Observable<JSONObject> getPayParams(long orderId, double totalMoney);

        Observable<List<Event>> loadEvents();
    }
}
