/*
 * Tracks a freight order in progress. start loads the order, and each loaded order starts device
 * location updates and draws a route through its waypoints. Every successful location fix triggers
 * a lookup of the driver's position. An XRunEvent posted on EventBus reloads the current order.
 * The presenter registers with EventBus in onStart, and onDestroy unregisters it, stops location
 * and destroys the route search.
 */
package com.garvoza.client.freight.presenter;

import android.content.Context;

import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.freight.R;
import com.garvoza.client.freight.contract.HYRunningContract;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.entry.HYPlace;
import com.garvoza.client.freight.entry.WayPoint;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.location.LocationClient;
import com.garvoza.client.lib.location.LocationListener;
import com.garvoza.client.lib.location.LocationOption;
import com.garvoza.client.lib.location.LocationResult;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.search.route.RouteListener;
import com.garvoza.client.lib.mapapi.search.route.RoutePath;
import com.garvoza.client.lib.mapapi.search.route.RouteQuery;
import com.garvoza.client.lib.mapapi.search.route.RouteResult;
import com.garvoza.client.lib.mapapi.search.route.RouteSearch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HYRunPresenter extends HYRunningContract.Presenter
    implements LocationListener,RouteListener{
    /**
     * Set only by start; while it is null, startLocating does nothing.
     */
    private Context context;
    /**
     * The last order delivered by loadOrder, which may be null after an empty load.
     */
    private HYOrder order;
    private RouteSearch routeSearch;
    private LocationClient locationClient;

    public HYOrder getOrder() {
        return order;
    }

    private void fetchDriverPlace() {
        // With no order loaded the lookup still runs, using -1 as the employee id.
        long employId = order == null ? -1 : order.employId;
        subscriptions.add(model.getDriverPlace(employId)
                .subscribe(new SimpleSubscriber<HYPlace>(){
                    @Override
                    public void onNext(HYPlace place) {
                        onPlaceLoaded(place);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(ApiError.from(e));
                        // Passing null both on error and for a null place gives the view the same
                        // signal whenever the driver position is unknown.
                        view.showDriverPlace(null);
                    }

                    private void onPlaceLoaded(HYPlace place){
                        if(place != null){
                            view.showDriverPlace(new LatLng(place.Lat,place.Lng));
                        }else{
                            view.showDriverPlace(null);
                        }
                    }
                }));
    }

    @Override
    public void onStart() {
        // greenrobot EventBus throws if the same object registers twice, so each onStart must be
        // matched by onDestroy before onStart runs again.
        EventBus.getDefault().register(this);
    }

    private void startLocating(){
        if(context == null){
            return;
        }
        // The client is built once, with an interval of 10 * 1000 and this presenter as listener.
        // Later calls only start it again when it is not running.
        if(locationClient == null){
            locationClient = new LocationClient(context);
            locationClient.setOption(new LocationOption().setInterval(10 * 1000));
            locationClient.setListener(this);
        }
        if(!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(XRunEvent event){
        if(order == null){
            return;
        }
        long id = order.id;
        if(id == 0){
            return;
        }
        loadOrder(id);
    }

    public void start(Context context,long orderId){
        this.context = context;
        // The loading shown here is hidden by either onOrderLoaded or onError.
        view.showLoading();
        loadOrder(orderId);
    }

    private void loadOrder(long orderId) {
        subscriptions.add(model.getOrder(orderId)
                .subscribe(new SimpleSubscriber<HYOrder>(){
                    @Override
                    public void onNext(HYOrder order) {
                        onOrderLoaded(order);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showError(ApiError.from(e));
                        view.showOrder(null);
                    }

                    private void onOrderLoaded(HYOrder order){
                        // The field is replaced even by a null order, and after that refreshOrder
                        // ignores events until start is called again.
                        HYRunPresenter.this.order = order;
                        view.hideLoading();
                        if(order == null){
                            view.showToast(App.getString(R.string.base_data_error));
                        }else{
                            // Locating starts only for a real order, and repeated loads reuse the
                            // client that is already running.
                            startLocating();
                        }
                        view.showOrder(order);
                        // drawRoute is also called for a null order, in which case it returns at
                        // once.
                        drawRoute(order);
                    }
                }));

    }

    private void drawRoute(HYOrder order){
        if(order == null || order.wayPoints == null || order.wayPoints.isEmpty()){
            return;
        }
        // A single waypoint is not enough for a route: the first waypoint is the start and the
        // last is the end.
        if(order.wayPoints.size() < 2){
            return;
        }
        WayPoint start = order.wayPoints.get(0);
        WayPoint end = order.wayPoints.get(order.wayPoints.size() -1);
        if(start != null && end!= null){
            RouteQuery request = new RouteQuery()
                    .from(new LatLng(start.lat,start.lng))
                    .to(new LatLng(end.lat,end.lng));
            List<LatLng> vias = new ArrayList<>();
            // The waypoints between the two ends become vias in order; with four waypoints,
            // indices 1 and 2 are the vias. Only the ends are null-checked, so a null inner entry
            // throws here.
            for(int i = 1 ; i < order.wayPoints.size() - 1 ; i++){
                WayPoint way = order.wayPoints.get(i);
                vias.add(new LatLng(way.lat,way.lng));
            }
            request.via(vias);
            // The route search is created for the first route and reused by later reloads, each of
            // which searches again.
            if(routeSearch == null){
                routeSearch = RouteSearch.getInstance();
                routeSearch.setListener(this);
            }
            routeSearch.search(request);
        }
    }

    public void remindDriver(long employId){
        subscriptions.add(model.remindDriver(employId)
            .subscribe(new SimpleSubscriber<Object>(){
                @Override
                public void onError(Throwable e) {
                    view.showError(ApiError.from(e));
                }

                @Override
                public void onNext(Object o) {
                    // Success is reported only through the toast, and the emitted value is not
                    // used.
                    view.showToast(App.getString(R.string.remind_succeed));
                }
    }));

    }

    @Override
    public void onDestroy() {
        // Releases what onStart, startLocating and drawRoute acquired; the location client and the
        // route search are released only if they were created.
        EventBus.getDefault().unregister(this);
        if (locationClient != null && locationClient.isStarted()){
            locationClient.stop();
        }
        if(routeSearch != null){
            routeSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(LocationResult result) {
        if(result != null && result.isSuccess()) {
            double lat = result.getLatitude();
            double lng = result.getLongitude();
            float accuracy = result.getAccuracy();
            view.showLocation(lat,lng,accuracy);
            PrefsEditor editor = new PrefsEditor();
            // The fix is stored as floats, which narrows the doubles: a latitude with 15
            // significant digits keeps about 7 of them.
            editor.putFloat("lat",(float)lat);
            editor.putFloat("lng",(float)lng);
            editor.putFloat("accuracy",accuracy);
            editor.apply();
            Logger.debug("RunningPresenter","lat:" + lat + ", lng:" + lng);
            // Each successful fix triggers one driver-position request, so the driver position
            // refreshes at the location interval.
            fetchDriverPlace();
        }else if(result != null){
            Logger.error("RunningPresenter","定位失败," + result.getErrorMessage());
        }
    }

    @Override
    public void onRouteResult(RouteResult routeResult) {
        // Loading is hidden whatever the outcome, and a failed or empty result draws nothing.
        view.hideLoading();
        if(routeResult != null && routeResult.isSuccess()){
            List<RoutePath> list = routeResult.getRoutes();
            if(list != null && !list.isEmpty()) {
                RoutePath path = list.get(0);
                view.showRoute(path);
            }
        }
    }

}
