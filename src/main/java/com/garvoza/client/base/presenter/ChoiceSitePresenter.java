/*
 * Runs three map searches for the choose-a-place view: reverse geocoding a coordinate into nearby
 * places, debounced keyword search within a city, and keyword suggestions. Each search answers
 * through a listener callback, and the results are converted into Site lists or passed to the
 * view. The latest reverse-geocode list is kept in lastSites and shown again by publishLastSites,
 * which search also calls when the keyword is empty, so clearing the search box returns to the
 * places around the chosen point. The keyword and suggestion searchers exist only after onStart,
 * while the reverse geocoder is created on first use. onDestroy releases all three and drops any
 * pending search.
 */
package com.garvoza.client.base.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garvoza.client.base.contract.ChoiceSiteContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeListener;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeOption;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeResult;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocoder;
import com.garvoza.client.lib.mapapi.search.poi.Geocoder;
import com.garvoza.client.lib.mapapi.search.poi.PoiListener;
import com.garvoza.client.lib.mapapi.search.poi.PoiResult;
import com.garvoza.client.lib.mapapi.search.poi.PoiSearchOption;
import com.garvoza.client.lib.mapapi.search.suggestion.SuggestionListener;
import com.garvoza.client.lib.mapapi.search.suggestion.SuggestionOption;
import com.garvoza.client.lib.mapapi.search.suggestion.SuggestionResult;
import com.garvoza.client.lib.mapapi.search.suggestion.SuggestionSearch;
import com.garvoza.client.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点的Presenter
 */
public class ChoiceSitePresenter extends ChoiceSiteContract.Presenter implements SuggestionListener, ReverseGeocodeListener,
        PoiListener {

    private static final String TAG = "ChoiceSitePresenter";

    /**
     * This is null until the first reverse-geocode result arrives, so publishLastSites before then
     * passes null to the view.
     */
    private List<Site> lastSites;
    private ReverseGeocoder geocoder;
    private Geocoder searcher;
    private SuggestionSearch suggestionSearcher;
    private String city, keyword;
    /**
     * Same debounce scheme as the keyword search: message 1 triggers a first-page city search of
     * up to 20 results once searcher exists and a keyword is set.
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && searcher != null && !TextUtils.isEmpty(keyword)) {
                view.showLoading();
                PoiSearchOption option = new PoiSearchOption().city(city).keyword(keyword).pageNum(0).pageCapacity(20);
                try {
                    searcher.searchInCity(option);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * 逆地理
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void reverseGeocode(double lat, double lng) {
        // A latitude or longitude of exactly 0 is treated as no position and ignored, without
        // showing loading.
        if (lat == 0 || lng == 0) {
            return;
        }
        view.showLoading();
        // The geocoder is created and given this listener only once, then reused by later calls.
        if (geocoder == null) {
            geocoder = ReverseGeocoder.newInstance();
            geocoder.setListener(this);
        }
        ReverseGeocodeOption request = new ReverseGeocodeOption();
        request.location(lat, lng);
        geocoder.reverseGeoCode(request);
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     */
    public void search(String city, String keyword) {
        // Any pending search is cancelled first; the debounce delay here is 500 ms.
        if (searchHandler.hasMessages(1)) {
            searchHandler.removeMessages(1);
        }
        if (TextUtils.isEmpty(keyword)) {
            // Only the keyword is checked; an empty city still schedules a search.
            Logger.error(TAG, "cityName or keyword is empty!");
            publishLastSites();
            return;
        }
        this.city = city;
        this.keyword = keyword;
        searchHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 展示上次的位置
     */
    public void publishLastSites() {
        view.showSites(lastSites);
    }

    /**
     * 搜索建议
     *
     * @param keyword 关键字
     */
    public void suggest(String keyword) {
        // Suggestions are requested at once, with no debounce, and are skipped before onStart has
        // created the searcher.
        if (suggestionSearcher != null && !TextUtils.isEmpty(keyword)) {
            suggestionSearcher.requestSuggestion(new SuggestionOption().keyword(keyword));
        }
    }

    @Override
    public void onStart() {
        // 初始化搜索器
        searcher = Geocoder.newInstance();
        searcher.setListener(this);
        // 初始化建议搜索器
        suggestionSearcher = SuggestionSearch.newInstance();
        suggestionSearcher.setListener(this);
    }

    @Override
    public void onDestroy() {
        if (geocoder != null) {
            geocoder.destroy();
        }
        if (searcher != null) {
            searcher.destroy();
        }
        if (suggestionSearcher != null) {
            suggestionSearcher.destroy();
        }
        if (searchHandler.hasMessages(1)) {
            searchHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public void onGetReverseGeocodeResult(ReverseGeocodeResult result) {
        List<Site> data = new ArrayList<>();
        // A null or failed result leaves data empty, which still replaces lastSites below.
        if (result != null && result.isSuccess()) {
            List<PoiInfo> pois = result.getPoiList();
            if (pois != null && !pois.isEmpty()) {
                // Only null entries and entries without a location are skipped here. Unlike
                // onGetPoiResult, entries with an empty name or address are kept.
                for (PoiInfo poi : pois) {
                    if (poi == null || poi.location == null) {
                        continue;
                    }
                    Site site = new Site();
                    site.latitude = poi.location.latitude;
                    site.longitude = poi.location.longitude;
                    site.name = poi.name;
                    site.address = poi.address;
                    data.add(site);
                }
            }
        }
        // lastSites is replaced on every callback, even with an empty list.
        lastSites = data;
        view.showSites(data);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        List<Site> data = new ArrayList<>();
        if (result != null && result.isSuccess()) {
            List<PoiInfo> pois = result.getPois();
            if (pois != null) {
                for (int i = 0; i < pois.size(); i++) {
                    PoiInfo poi = pois.get(i);
                    // Keyword results use the stricter filter and never touch lastSites, so
                    // clearing the keyword returns to the reverse-geocode list.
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
        view.showSites(data);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // A null or failed suggestion result leaves whatever the view shows unchanged; the keyword
        // carried by the result is passed along with the list.
        if (result != null && result.isSuccess()) {
            view.showSuggestions(result.getSuggestions(), result.getKeyword());
        }
    }
}
