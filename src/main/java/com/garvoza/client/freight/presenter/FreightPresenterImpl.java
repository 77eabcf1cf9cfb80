/*
 * Turns a chosen route into a price estimate. startWay asks the route search for a path,
 * onRouteResult converts the first path into kilometres and whole minutes, and estimateBudget
 * requests a budget for the selected freight type, loading the member's coupons first when none
 * are cached. Loading is shown when a search starts and hidden on each failure path, and a
 * successful budget is shown together with the selected coupon. onStart must run before startWay,
 * because it creates the route search and attaches this presenter as its listener.
 */
package com.garvoza.client.freight.presenter;

import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.freight.contract.FreightContract;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.freight.entry.WayPoint;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.NumberUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.search.route.RouteListener;
import com.garvoza.client.lib.mapapi.search.route.RoutePath;
import com.garvoza.client.lib.mapapi.search.route.RouteQuery;
import com.garvoza.client.lib.mapapi.search.route.RouteResult;
import com.garvoza.client.lib.mapapi.search.route.RouteSearch;

import java.util.ArrayList;
import java.util.List;

public class FreightPresenterImpl extends FreightContract.Presenter
        implements RouteListener{
    private static final String TAG = "FreightPresenterImpl";
    private RouteSearch routeSearch;
    /**
     * Set by the view before a route is estimated; while it is null, route results end without a
     * budget request.
     */
    private FreightType freightType;
    /**
     * Null until the first successful coupon load. After that, even an empty list counts as
     * loaded, so later estimates skip the coupon request.
     */
    private List<Coupon2> coupons;
    private Coupon2 selectedCoupon;

    public void setFreightType(FreightType freightType) {
        this.freightType = freightType;
    }

    public List<Coupon2> getCoupons() {
        return coupons;
    }

    /**
     * Returns null instead of throwing when the list is missing or the index is outside 0..size-1,
     * for example position 3 with three coupons.
     */
    public Coupon2 getCoupon(int position) {
        if(coupons != null && !coupons.isEmpty() && position >= 0 && position < coupons.size()){
            return coupons.get(position);
        }
        return null;
    }

    public void setSelectedCoupon(Coupon2 coupon) {
        this.selectedCoupon = coupon;
    }

    @Override
    public void onStart() {
        routeSearch = RouteSearch.getInstance();
        routeSearch.setListener(this);
    }

    public void startWay(WayPoint departure, WayPoint destination, List<WayPoint> ways) {
        // Without both ends no search starts and loading is not shown.
        if(departure == null || destination == null){
            Logger.debug(TAG,"startWay or endWay is null");
            return;
        }
        LatLng dft = toLatLng(departure);
        LatLng dst = toLatLng(destination);
        List<LatLng> vs = new ArrayList<>();
        if(ways != null && !ways.isEmpty()){
            for(WayPoint way : ways){
                // A null entry in ways becomes a null LatLng in the via list, because toLatLng
                // passes null through.
                vs.add(toLatLng(way));
            }
        }
        RouteQuery req = new RouteQuery()
                .from(dft)
                .via(vs)
                .to(dst);
        // If onStart has not run, routeSearch is null and nothing happens, including showing
        // loading.
        if(routeSearch!=null) {
            routeSearch.search(req);
            view.showLoading();
        }
    }

    private void fetchCouponsThenBudget(final double distance, final int travelTime) {
        Preferences preferences = new Preferences();
        long memberId = preferences.getLong("memberID",0);
        subscriptions.add(model.loadCoupons(memberId)
                .subscribe(new SimpleSubscriber<List<Coupon2>>(){
                    @Override
                    public void onNext(List<Coupon2> list) {
                        onCouponsLoaded(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(ApiError.from(e));
                        view.hideLoading();
                    }

                    private void onCouponsLoaded(List<Coupon2> list) {
                        if(  list != null){
                            coupons = list;
                            //默认选中第一张
                            if(!list.isEmpty()){
                                // Only a coupon load picks a default. With an empty list,
                                // selectedCoupon keeps its earlier value, which may be null.
                                selectedCoupon = list.get(0);
                            }
                            // The budget request continues in the same chain, so the loading shown
                            // by startWay stays up until that request finishes.
                            requestBudget(distance, travelTime);
                        }else {
                            // A null list stops the estimate here and leaves coupons null, so the
                            // next estimate tries the coupon load again.
                            view.hideLoading();
                        }
                    }
                }));
    }

    private LatLng toLatLng(WayPoint wayPoint){
        if(wayPoint == null){
            return null;
        }
        return new LatLng(wayPoint.lat,wayPoint.lng);
    }

    private void estimateBudget(final double distance, final int travelTime){
        // No budget is requested until a freight type is chosen, and the route's loading is hidden.
        if(freightType == null){//freightType 是选的哪种车型
            view.hideLoading();
            return;
        }
        if(coupons == null){//在这里刷一下优惠券
            fetchCouponsThenBudget(distance, travelTime);
        }else{
            requestBudget(distance, travelTime);
        }
    }

    private void requestBudget(double distance, int travelTime) {
        // freightType.areaId is read when this request is made, which is after the coupon load if
        // one ran, so it uses the type selected at that moment.
        subscriptions.add(model.getBudget(freightType.areaId, distance, travelTime)
                .subscribe(new SimpleSubscriber<Budget>(){
                    @Override
                    public void onNext(Budget budget) {
                        onBudgetLoaded(budget);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showError(ApiError.from(e));
                    }

                    private void onBudgetLoaded(Budget budget){
                        if(budget != null){
                            // The coupon passed is whichever was selected last: either the default
                            // first coupon or one set through setSelectedCoupon.
                            view.showBudget(budget,selectedCoupon);
                        }else{
                            view.hideLoading();
                            Logger.error(TAG,"budget is null");
                        }
                    }
                }));
    }

    @Override
    public void onRouteResult(RouteResult routeResult) {
        if(routeResult != null && routeResult.isSuccess()){
            List<RoutePath> routes = routeResult.getRoutes();
            if(routes != null && !routes.isEmpty()){
                // Only the first path is priced, and any other alternatives are ignored.
                RoutePath r = routes.get(0);
                int distance = r.getDistance();
                int duration = r.getDuration();
                // The distance is divided by 1000 and passed to NumberUtil.round with 2, so 12345
                // becomes 12.345 before rounding. The duration becomes whole minutes by integer
                // division, so 754 gives 12.
                double km = NumberUtil.round(distance * 1.0 / 1000, 2);
                int minute = duration /60;
                Logger.debug(TAG,"distance -->" + km + ", time -->" + minute);
                estimateBudget(km,minute);
                return;
            }
        }
        // Reached for a null or failed result or an empty route list; loading ends without an
        // estimate.
        Logger.error(TAG,"estimateThePrice is fail");
        view.hideLoading();
    }

}
