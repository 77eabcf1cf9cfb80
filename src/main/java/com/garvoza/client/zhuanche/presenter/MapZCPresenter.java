/*
 * Drives the zhuanche map screen: it loads nearby drivers for a position, booking events and a
 * deadline from the server time, and picks the start and end places to show. onStart must run
 * first, because it creates the Geocoder that place searches use and registers this presenter as
 * its listener. When a side has no Site yet, a keyword search starts, and onGetPoiResult later
 * fills startSite or endSite, choosing which one by searchType. Each network subscription goes
 * into subscriptions and reports back through view.
 */
package com.garvoza.client.zhuanche.presenter;

import android.text.TextUtils;

import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.poi.Geocoder;
import com.garvoza.client.lib.mapapi.search.poi.PoiListener;
import com.garvoza.client.lib.mapapi.search.poi.PoiResult;
import com.garvoza.client.lib.mapapi.search.poi.PoiSearchOption;
import com.garvoza.client.zhuanche.contract.MapZCContract;

import java.util.List;

/**
 * 专车地图
 */
public class MapZCPresenter extends MapZCContract.Presenter
        implements PoiListener {

    /**
     * These fields are public and can be set from outside. Once non-null, useStartSite and
     * useEndSite show them directly instead of searching.
     */
    public Site startSite;
    public Site endSite;

    private Geocoder geocoder;
    // 1:搜索起点  2:搜索终点
    private int searchType;

    @Override
    public void onStart() {
        // If searchPlace runs before this, geocoder is null, and the NullPointerException is not
        // caught by searchPlace's IllegalStateException handler.
        geocoder = Geocoder.newInstance();
        geocoder.setListener(this);
    }

    /**
     * 获取周边司机
     */
    public void searchNearbyDrivers(double lat, double lng) {
        // 0 is the stored default when no position is known, so a coordinate of exactly 0 on
        // either axis skips the request.
        if (lat == 0 || lng == 0) {
            Logger.warn("MapZCPresenter", "dai jia latitude or longitude is 0");
            return;
        }
        subscriptions.add(model.
                getNearbyDrivers(lat, lng)
                .subscribe(new SimpleSubscriber<List<Driver>>() {

                    @Override
                    public void onError(Throwable e) {
                        view.showError(ApiError.from(e));
                        // On failure, showDrivers still gets a call, with null in place of a list.
                        view.showDrivers(null);
                    }

                    @Override
                    public void onNext(List<Driver> drivers) {
                        handleDrivers(drivers);
                    }

                    public void handleDrivers(List<Driver> drivers) {
                        view.showDrivers(drivers);
                    }
                })
        );
    }

    public void useStartSite() {
        // searchType must be set before searchPlace, since onGetPoiResult reads it to decide which
        // site to fill. A result that arrives after the type has switched fills the other site.
        searchType = 1;
        if (startSite != null) {
            view.showSite(startSite, 1);
        } else {
            // With no start site yet, a fixed-keyword search fills it later through onGetPoiResult.
            searchPlace("机场");
        }

    }

    public void useEndSite() {
        searchType = 2;
        if (endSite != null) {
            view.showSite(endSite, 2);
        } else {
            searchPlace("火车站");
        }
    }

    /*
    * 加载预约活动
    * */
    public void loadEvents() {
        subscriptions.add(model.
                getEvents()
                .subscribe(new SimpleSubscriber<List<Event>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure to load events is only printed, and no error is shown.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Event> events) {
                        handleEvents(events);
                    }

                    public void handleEvents(List<Event> events) {
                        view.showEvents(events);
                    }
                }));
    }

    public void loadServerTime() {
        subscriptions.add(model.getServerTime()
                .subscribe(new SimpleSubscriber<Long>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long time) {
                        handleServerTime(time);
                    }

                    public void handleServerTime(Long time) {
                        // 服务器时间加10分钟
                        long max = time + 10 * 60 * 1000;
                        // The deadline uses the same milliseconds as the server time. 10 * 60 *
                        // 1000 is 600000, so a server time of 1000000 gives 1600000.
                        view.showDeadline(max);
                    }
                }));
    }

    /**
     * 搜索地点
     */
    private void searchPlace(String queryingTxt) {
        String city = new Preferences().getString("city", null);
        if (TextUtils.isEmpty(queryingTxt)) {
            Logger.warn("MapZCPresenter", " keyword is empty!");
            return;
        }
        // Only the first page, of up to 20 results, is requested. onGetPoiResult uses at most one
        // of them.
        PoiSearchOption option = new PoiSearchOption()
                .city(city)
                .keyword(queryingTxt)
                .pageNum(0)
                .pageCapacity(20);
        // If searchInCity throws IllegalStateException, it is only printed. No site is set and no
        // result arrives.
        try {
            geocoder.searchInCity(option);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A failed or missing result returns early and leaves both sites and the view unchanged.
        if (result == null || !result.isSuccess()) return;
        List<PoiInfo> poiList = result.getPois();
        if (poiList == null) return;
        for (int i = 0; i < poiList.size(); i++) {
            PoiInfo poiInfo = poiList.get(i);
            // Entries that lack a name, an address or a location are skipped, so the first
            // complete POI is the one used.
            if (TextUtils.isEmpty(poiInfo.name)
                    || TextUtils.isEmpty(poiInfo.address)
                    || poiInfo.location == null) continue;
            if (searchType == 1) {
                startSite = new Site();
                startSite.name = poiInfo.name;
                startSite.address = poiInfo.address;
                startSite.latitude = poiInfo.location.latitude;
                startSite.longitude = poiInfo.location.longitude;
                view.showSite(startSite, 1);
            } else if (searchType == 2) {
                endSite = new Site();
                endSite.name = poiInfo.name;
                endSite.address = poiInfo.address;
                endSite.latitude = poiInfo.location.latitude;
                endSite.longitude = poiInfo.location.longitude;
                view.showSite(endSite, 2);
            }
            // The loop stops at the first complete POI. If searchType is neither 1 nor 2, nothing
            // is set. If no entry is complete, both sites stay as they were.
            break;
        }
    }

}
