/*
 * Contract for the freight home map. The model supplies nearby drivers, truck types and events,
 * and the view shows each of them or an error message.
 */
package com.garvoza.client.freight.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.freight.entry.FreightType;

import java.util.List;

import rx.Observable;

/**
 * 货运首页地图: 车型, 附近司机, 活动
 */
public interface MapHYContract {

    interface MHYView {
        void showFreightTypes(List<FreightType> freightTypes);

        void showDrivers(List<Driver> drivers);

        void showEvents(List<Event> events);

        void showError(String msg);
    }

    interface MHYModel {
        /**
         * areaId is the truck type id of the chosen FreightType, used as the filter for nearby
         * drivers.
         */
        Observable<List<Driver>> getNearbyDrivers(double latitude, double longitude, long areaId);

        Observable<List<FreightType>> getFreightTypes();

        Observable<List<Event>> getEvents();
    }

    abstract static class Presenter extends BasePresenter<MHYView, MHYModel> {
    }
}
