/*
 * Contract for the freight estimate screen. The presenter loads a member's coupons and a price
 * estimate through the model, and hands the view a Budget together with the coupon to show next to
 * it.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;

import java.util.List;

import rx.Observable;

/**
 * 货运预估: 路线, 优惠券, 预估费用
 */
public interface FreightContract {

    interface FreightView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showBudget(Budget budget, Coupon2 coupon);
    }

    interface FreightModel {
        Observable<List<Coupon2>> loadCoupons(long memberId);

        /**
         * areaId is passed on as the truck type id, distance as mileage and travelTime as travel
         * time.
         */
        Observable<Budget> getBudget(long areaId, double distance, int travelTime);
    }

    abstract static class Presenter extends BasePresenter<FreightView, FreightModel> {
    }
}
