/*
 * Provides debounced POI keyword search and address saving for the add-address view. search stores
 * the city and keyword and schedules message 1 after 600 ms, first cancelling any pending one, so
 * only the last keyword entered within that window is searched. An empty keyword clears the list
 * through showSites(null) instead. The handler runs a city search on the Geocoder created in
 * onStart; results arrive in onGetPoiResult and are filtered into Site objects. addAddress sends a
 * Site to the model and reports success or the API error to the view, and onDestroy releases the
 * searcher and drops any pending search.
 */
package com.garvoza.client.base.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import rx.Subscriber;

import com.garvoza.client.base.contract.AddAddressContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.poi.Geocoder;
import com.garvoza.client.lib.mapapi.search.poi.PoiListener;
import com.garvoza.client.lib.mapapi.search.poi.PoiResult;
import com.garvoza.client.lib.mapapi.search.poi.PoiSearchOption;
import com.garvoza.client.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地址的Presenter
 */
public class AddAddressPresenter extends AddAddressContract.Presenter implements PoiListener {

    private static final String TAG = "AddAddressPresenter";

    private Geocoder searcher;
    private String city, keyword;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the presenter, so the
     * delayed search runs on that thread.
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // searcher is null until onStart, so a message handled earlier does nothing.
            if (msg.what == 1 && searcher != null && !TextUtils.isEmpty(keyword)) {
                view.showLoading();
                // Only the first page of at most 20 results is requested.
                PoiSearchOption option = new PoiSearchOption().city(city).keyword(keyword).pageNum(0).pageCapacity(20);
                try {
                    // An IllegalStateException from the searcher is printed, and that search is
                    // dropped.
                    searcher.searchInCity(option);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onStart() {
        // 初始化搜索器
        searcher = Geocoder.newInstance();
        searcher.setListener(this);
    }

    /**
     * 开始搜索
     *
     * @param keyword 关键字
     */
    public void search(String city, String keyword) {
        // Example: typing "a" and then "ab" within 600 ms removes the first message, so only "ab"
        // is searched, 600 ms after the last call.
        if (searchHandler.hasMessages(1)) {
            searchHandler.removeMessages(1);
        }
        if (TextUtils.isEmpty(keyword)) {
            Logger.error(TAG, "keyword is empty!");
            view.showSites(null);
            return;
        }
        this.city = city;
        this.keyword = keyword;
        searchHandler.sendEmptyMessageDelayed(1, 600);
    }

    /**
     * 添加地址
     */
    public void addAddress(Site site) {
        if (site == null) {
            return;
        }
        // The progress indicator is hidden in both onNext and onError; onCompleted does nothing.
        view.showProgress();
        // The subscription is added to the base presenter's subscriptions collection rather than
        // being held here.
        subscriptions.add(model.addAddress(site).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showMessage(ApiError.from(e));
            }

            @Override
            public void onNext(Object o) {
                view.hideProgress();
                view.onAddressAdded();
            }
        }));
    }

    @Override
    public void onDestroy() {
        if (searcher != null) {
            searcher.destroy();
        }
        if (searchHandler.hasMessages(1)) {
            searchHandler.removeMessages(1);
        }
        // The searcher is destroyed and the pending search removed before the base class tears
        // down.
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        List<Site> data = new ArrayList<>();
        if (result != null && result.isSuccess()) {
            List<PoiInfo> pois = result.getPois();
            if (pois != null) {
                for (int i = 0; i < pois.size(); i++) {
                    PoiInfo poi = pois.get(i);
                    // Entries lacking a name, an address or a location are dropped; for example,
                    // 20 POIs with 3 lacking an address yield 17 sites.
                    if (TextUtils.isEmpty(poi.name) || TextUtils.isEmpty(poi.address) || poi.location == null) {
                        continue;
                    }
                    Site site = new Site();
                    site.name = poi.name;
                    site.address = poi.address;
                    site.latitude = poi.location.latitude;
                    site.longitude = poi.location.longitude;
                    data.add(site);
                }
            }
        }
        // A null or failed result still reaches the view, as an empty list that clears previous
        // results.
        view.showSites(data);
    }
}
