/*
 * GPS location client. start asks LocationManager for fixes at the option interval with callbacks
 * on the main looper. Each fix, including the last known one, goes through onLocationChanged,
 * which starts a reverse geocode. Its callback wraps the fix, city and address into a
 * LocationResult for the listener. The started flag ties these together: stop clears it, so
 * geocodes still in flight when stop is called deliver nothing. Results that arrive while no
 * listener is set are dropped.
 */
package com.garvoza.client.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeOption;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocoder;

/**
 * 定位客户端: 向系统的LocationManager(GPS)按间隔请求定位, 每个定位经地图服务逆地理补上城市和地址后,
 * 在主线程交给LocationListener. 逆地理失败时城市和地址为null, 定位照样交出.
 */
public class LocationClient implements android.location.LocationListener {

    private final LocationManager manager;
    /**
     * Read only in start, so setOption must come before start to take effect.
     */
    private LocationOption option = new LocationOption();
    private LocationListener listener;
    /**
     * Set only after a successful request and read by the geocode callback to drop late results.
     */
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOption(LocationOption option) {
        this.option = option;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 开始定位; 设备已有上次的定位时先交出它
     */
    public void start() {
        try {
            // The minimum distance of 0 means fixes are rate-limited by time only. The main looper
            // makes the callbacks arrive on the main thread.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, this,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有GPS
            deliver(new LocationResult("定位不可用: " + e.getMessage()));
            // started stays false, and the only result delivered is the error.
            return;
        }
        started = true;
        // Sent through the normal path, so the cached fix is also geocoded before delivery.
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
    }

    /**
     * 停止定位; 还在逆地理的定位不再交出
     */
    public void stop() {
        manager.removeUpdates(this);
        started = false;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Each fix gets its own geocoder, and the listener closes over this fix's location.
        ReverseGeocoder geocoder = ReverseGeocoder.newInstance();
        geocoder.setListener(result -> {
            // Drops geocode results that finish after stop.
            if (!started) {
                return;
            }
            // A null or failed geocode still delivers the fix, with city and address left null.
            boolean ok = result != null && result.isSuccess();
            deliver(new LocationResult(location, ok ? result.city : null, ok ? result.address : null));
        });
        geocoder.reverseGeoCode(new ReverseGeocodeOption().location(location.getLatitude(), location.getLongitude()));
    }

    private void deliver(LocationResult result) {
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
