/*
 * Locates the device for the splash view, saves the fix to preferences, and then loads settings
 * for that position from the model. startLocating starts the locator, and onLocationChanged
 * handles its first callback: it either stores the coordinates, accuracy, direction, address and
 * city and calls loadSettings, or reports a failure. In both cases the locator is then stopped.
 * The view receives onSettingsLoaded(true) when the settings stream completes, and a failure
 * message when locating or loading fails.
 */
package com.garvoza.client.base.presenter;

import android.content.Context;
import android.text.TextUtils;

import rx.Subscriber;

import com.garvoza.client.base.contract.SplashContract;
import com.garvoza.client.base.entry.Settings;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.location.LocationClient;
import com.garvoza.client.lib.location.LocationListener;
import com.garvoza.client.lib.location.LocationOption;
import com.garvoza.client.lib.location.LocationResult;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.util.Preferences;

/**
 * 闪屏页的Presenter
 */
public class SplashPresenter extends SplashContract.Presenter implements LocationListener {

    private static final String TAG = "SplashPresenter";

    private LocationClient locator;

    @Override
    public void onStart() {

    }

    /**
     * 开始定位
     */
    public void startLocating(Context context) {
        // The locator is built once, but unlike the map presenter, start is called on every call.
        if (locator == null) {
            locator = new LocationClient(context);
            locator.setOption(new LocationOption().setInterval(1000));
            locator.setListener(this);
        }
        locator.start();
    }

    /**
     * 加载设置
     */
    private void loadSettings(double lat, double lng, boolean forceReload, boolean isLogin) {
        // Called only from onLocationChanged, which always passes isLogin as false.
        subscriptions.add(model.loadSettings(lat, lng, forceReload, isLogin).subscribe(new Subscriber<Settings>() {
            @Override
            public void onNext(Settings result) {
                // handleSettings has an empty body, so the loaded values are not used here; the
                // view is only told when the stream completes.
                handleSettings(result);
            }

            @Override
            public void onCompleted() {
                // The view is only notified of success here; onError reports the failure but never
                // calls onSettingsLoaded.
                view.onSettingsLoaded(true);
            }

            @Override
            public void onError(Throwable error) {
                view.showMessage(ApiError.from(error));
                view.showFailure("加载配置信息失败,稍后再试!");
            }

            public void handleSettings(Settings result) {
            }
        }));
    }

    /**
     * 定位结果
     */
    @Override
    public void onLocationChanged(LocationResult result) {
        if (result != null && result.isSuccess()) {
            double lat = result.getLatitude();
            double lng = result.getLongitude();
            float accuracy = result.getAccuracy();
            float direction = result.getDirection();
            String city = result.getCity();
            String address = result.getAddress();

            Preferences prefs = new Preferences();
            PrefsEditor editor = new PrefsEditor();
            editor.putFloat("lat", (float) lat);
            editor.putFloat("lng", (float) lng);
            editor.putFloat("accuracy", accuracy);
            editor.putFloat("direction", direction);
            editor.putString("address", address);

            // This defaults to true, so a fix without a city always forces a reload.
            boolean forceReloading = true;
            if (!TextUtils.isEmpty(city)) {
                // prefs still holds the old city because the editor is applied only below.
                // Example: stored "Shanghai" and new "Shanghai" give false, while a different city
                // or a first run (stored "") gives true.
                forceReloading = !city.equals(prefs.getString("city", ""));
                // The city is saved only when present, so an empty city keeps the previously
                // stored one.
                editor.putString("city", city);
            }
            editor.apply();

            Logger.debug(TAG, "lat:" + lat + ", lng:" + lng);

            loadSettings(lat, lng, forceReloading, false);

        } else {
            Logger.error(TAG, "定位失败");
            view.showFailure("定位失败,请稍后再试!");
        }

        // The locator is stopped after the first callback whether or not the fix succeeded, so
        // each startLocating produces at most one settings load.
        locator.stop();
    }

    @Override
    public void onDestroy() {
        // Stopped only if it is still running, since onLocationChanged may already have stopped
        // it.
        if (locator != null && locator.isStarted()) {
            locator.stop();
        }
        super.onDestroy();
    }

}
