/*
 * Backs the home map view. It takes a single location fix, reverse-geocodes a point into the
 * shared Site, forwards driver and state updates to the view, and binds the push client id to the
 * user's phone. onStart creates the Site and starts binding. reverseGeocode writes the bare
 * coordinates into site first, and name and address are filled in when the geocoder answers, so
 * getSite may return a site without an address in between. Binding retries every 20 seconds
 * through bindRetry while the user is logged out or data is missing, and after a failed request.
 * onDestroy releases the geocoder, stops the locator and cancels any pending retry.
 */
package com.garvoza.client.base.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import rx.Subscriber;

import com.garvoza.client.base.R;
import com.garvoza.client.base.contract.MapContract;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.location.LocationClient;
import com.garvoza.client.lib.location.LocationListener;
import com.garvoza.client.lib.location.LocationOption;
import com.garvoza.client.lib.location.LocationResult;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeListener;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeOption;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeResult;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocoder;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.util.Preferences;

import java.util.List;

/**
 * 地图首页的Presenter
 */
public class MapPresenter extends MapContract.Presenter implements LocationListener, ReverseGeocodeListener {

    private static final String TAG = "MapPresenter";

    public boolean locating;

    /**
     * Created in onStart and shared by reference through getSite, so later updates change the
     * object callers already hold.
     */
    private Site site;
    private LocationClient locator;
    private ReverseGeocoder geocoder;
    private Handler handler = new Handler();
    /**
     * Only failed bind requests increase this; waits caused by a logged-out user or missing data
     * do not.
     */
    private int bindFailCount;
    /**
     * bindRetry is the single runnable posted for every retry, so handler.removeCallbacks in
     * onDestroy cancels any of them.
     */
    private Runnable bindRetry = new Runnable() {
        @Override
        public void run() {
            bindPush();
        }
    };

    @Override
    public void onStart() {
        site = new Site();
        bindPush();
    }

    /**
     * 获取当前的位置信息
     */
    public Site getSite() {
        return site;
    }

    /**
     * 展示司机
     */
    public void showDrivers(List<Driver> drivers, String priority) {
        view.showDrivers(drivers, priority);
    }

    public void showError(int error) {
        view.showState(error);
    }

    public void moveTo(double lat, double lng) {
        view.moveTo(lat, lng);
    }

    /**
     * 绑定推送
     */
    private void bindPush() {
        // Trace: the request is still made at count 20 and a failure makes it 21, after which the
        // next retry stops here, so at most 21 requests fail before binding gives up for this
        // presenter.
        if (bindFailCount > 20) {
            Logger.error(TAG, "bind fail count > 20");
            return;
        }
        if (!EmServiceUtil.isLoggedIn()) {// 检测登录状态
            // There is no limit on these waits; a logged-out user is rechecked every 20 seconds.
            handler.postDelayed(bindRetry, 20000);
            return;
        }
        Preferences prefs = new Preferences();
        String encryptPhone = prefs.getString("phone", null);
        // The phone is stored encrypted and is decrypted with CryptoUtil.KEY before it is sent.
        String userPhone = CryptoUtil.decrypt(encryptPhone, CryptoUtil.KEY);
        String clientId = prefs.getString("clientid", null);
        // Both the client id and the phone are required; if either is missing, binding waits
        // another 20 seconds.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(userPhone)) {
            handler.postDelayed(bindRetry, 20000);
            return;
        }
        subscriptions.add(model.bindPush(userPhone, clientId).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                bindFailCount++;
                Logger.error(TAG, "push bind fail --->" + ApiError.from(e));
                handler.postDelayed(bindRetry, 20000);
            }

            @Override
            public void onNext(Object o) {
                PrefsEditor editor = new PrefsEditor();
                // The stored client id is removed after a successful bind, so a later bindPush
                // call keeps waiting until a new id is stored.
                editor.remove("clientid");
                editor.apply();
                Logger.debug(TAG, "push bind succeed");
            }
        }));
    }

    /**
     * 逆地理获取当前位置的地址
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void reverseGeocode(double lat, double lng) {
        // A latitude or longitude of exactly 0 is treated as no position and shows state 10004,
        // the same state as a failed location fix.
        if (lat == 0 || lng == 0) {
            view.showState(10004);
            return;
        }
        showError(10002);
        // The coordinates are written with null name and address first, so site holds the point
        // even if the geocoder never answers.
        updateSite(lat, lng, null, null);
        if (geocoder == null) {
            geocoder = ReverseGeocoder.newInstance();
            geocoder.setListener(this);
        }
        ReverseGeocodeOption request = new ReverseGeocodeOption();
        request.location(lat, lng);
        geocoder.reverseGeoCode(request);
    }

    /**
     * 开始定位
     */
    public void startLocating(Context context) {
        // The locator is built once with a 1000 ms interval, and start is skipped while it runs,
        // so repeated calls do not restart it.
        if (locator == null) {
            locator = new LocationClient(context);
            locator.setOption(new LocationOption().setInterval(1000));
            locator.setListener(this);
        }
        if (!locator.isStarted()) {
            locator.start();
        }
    }

    /**
     * 更新当前位置信息
     */
    private void updateSite(double lat, double lng, String name, String address) {
        if (site != null) {
            site.latitude = lat;
            site.longitude = lng;
            site.name = name;
            site.address = address;
        }
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(LocationResult result) {
        if (locator != null) {
            // The locator is stopped on the first callback, so each startLocating yields at most
            // one fix.
            locator.stop();
        }
        if (result != null && result.isSuccess()) {
            double lat = result.getLatitude();
            double lng = result.getLongitude();
            PrefsEditor editor = new PrefsEditor();
            // Stored as float, which keeps about 7 significant digits: 116.404269 is saved as
            // roughly 116.40427.
            editor.putFloat("lat", (float) lat);
            editor.putFloat("lng", (float) lng);
            editor.apply();
            Logger.debug(TAG, "lat:" + lat + ", lng:" + lng);
            // The third argument is always 0 here.
            view.onLocated(lat, lng, 0.0F);
            return;
        }
        if (result != null) {
            Logger.error(TAG, "定位失败," + result.getErrorMessage());
        }
        // A null result and a failed result both end with the failure message and state 10004.
        view.showMessage(App.getString(R.string.base_site_fail));
        view.showState(10004);
    }

    @Override
    public void onGetReverseGeocodeResult(ReverseGeocodeResult result) {
        // The geocoder's own location is stored, not the point that was requested.
        if (result != null && result.isSuccess() && result.getLocation() != null) {
            LatLng latLng = result.getLocation();
            String address = result.address;
            String name = result.name;
            updateSite(latLng.latitude, latLng.longitude, name, address);
        } else {
            // On failure the site is cleared, and the view still receives it below.
            site.clear();
        }
        view.showSite(site);
    }

    @Override
    public void onDestroy() {
        if (geocoder != null) {
            geocoder.destroy();
        }
        if (locator != null) {
            locator.stop();
        }
        // Removing the pending retry keeps bindPush from running after the presenter is destroyed.
        handler.removeCallbacks(bindRetry);
        super.onDestroy();
    }
}
