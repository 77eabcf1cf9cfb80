/*
 * Contract for the map home screen. The model only binds a push client id to a phone, while the
 * view receives location, camera, address, state code and nearby-driver updates.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Site;

import java.util.List;

import rx.Observable;

public interface MapContract {

    interface MModel {
        Observable<Object> bindPush(String phone, String clientId);
    }

    interface View {
        void showDrivers(List<Driver> drivers, String priority);

        void showState(int state);

        void moveTo(double lat, double lng);

        void onLocated(double lat, double lng, float direction);

        void showMessage(String msg);

        void showSite(Site site);
    }

    abstract static class Presenter extends BasePresenter<View, MModel> {
    }
}
