/*
 * Ties the zhuanche map screen together: the model fetches nearby drivers, events and server time,
 * and the view renders each of them, site picks and errors.
 */
package com.garvoza.client.zhuanche.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.Site;

import java.util.List;

import rx.Observable;

public interface MapZCContract {

    interface MZCModel {
        Observable<List<Driver>> getNearbyDrivers(double lat, double lng);

        Observable<List<Event>> getEvents();

        /**
         * Server time, which a presenter can use to set a deadline through showDeadline.
         */
        Observable<Long> getServerTime();
    }

    interface View {
        void showDrivers(List<Driver> drivers);

        void showEvents(List<Event> events);

        /**
         * @param type 1起点 2终点
         */
        void showSite(Site site, int type);

        void showDeadline(long time);

        void showError(String msg);
    }

    /**
     * Binds View and MZCModel through BasePresenter and adds no members of its own.
     */
    abstract static class Presenter extends BasePresenter<View, MZCModel> {
    }
}
