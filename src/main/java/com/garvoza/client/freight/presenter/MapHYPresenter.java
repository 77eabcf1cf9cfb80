/*
 * Feeds the freight map view with freight types, nearby drivers and events. Each is loaded through
 * the model and handed to the view when it arrives. The type and driver loads show the error and
 * then pass null to the view on failure, while event failures are only printed. onStart does
 * nothing, so the view must call these load methods itself.
 */
package com.garvoza.client.freight.presenter;

import rx.Subscriber;

import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.freight.contract.MapHYContract;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.Logger;

import java.util.List;

public class MapHYPresenter extends MapHYContract.Presenter {

    @Override
    public void onStart() {
    }

    public void loadFreightTypes() {
        // model.getFreightTypes throws a BizException at call time when no company id is stored,
        // before subscribe is reached, so that exception leaves this method instead of reaching
        // onError.
        subscriptions.add(model.getFreightTypes()
                .subscribe(new Subscriber<List<FreightType>>(){
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onNext(List<FreightType> list) {
                        onFreightTypes(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(ApiError.from(e));
                        // After showing the error the view receives null, the same value it would
                        // get for a missing list.
                        view.showFreightTypes(null);
                    }

                    private void onFreightTypes(List<FreightType> freightTypes){
                        view.showFreightTypes(freightTypes);
                    }
                }));
    }

    public void loadDrivers(double latitude,double longitude,long areaId){
        // An exact 0 in either coordinate is treated as having no position, so no request is made
        // and the view is not updated. A point exactly on the equator or the prime meridian is
        // skipped too.
        if (latitude == 0 || longitude == 0) {
            Logger.error("MapHYPresenter", "dai jia latitude or longitude is 0");
            return;
        }
        // areaId is passed to the model unchanged, and the model signs it as the truck type id.
        subscriptions.add(model.getNearbyDrivers(latitude,longitude,areaId)
            .subscribe(new Subscriber<List<Driver>>() {
                @Override
               public void onCompleted(){}

                @Override
                public void onNext(List<Driver> list) {
                    onDrivers(list);
                }

                @Override
                public void onError(Throwable e) {
                    view.showError(ApiError.from(e));
                    // After showing the error the view receives null in place of a driver list.
                    view.showDrivers(null);
                }

                private void onDrivers(List<Driver> drivers){
                    view.showDrivers(drivers);
                }
            }));
    }

    public void loadEvents(){
        subscriptions.add(model.getEvents()
                .subscribe(new SimpleSubscriber<List<Event>>() {
                    @Override
                    public void onNext(List<Event> list) {
                        onEvents(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Event failures are only printed, and the view is not told about them.
                        e.printStackTrace();
                    }

                    private void onEvents(List<Event> events){
                        view.showEvents(events);
                    }
                }));
    }
}
