/*
 * Drives the running zhuanxian order screen. loadOrder fetches the order and, once one arrives,
 * starts a location client with an interval of 10000. Each successful fix moves the map, stores
 * the position in preferences and requests the driver's position, which is drawn as the route. An
 * XRunEvent on EventBus reloads the current order. onDestroy unregisters from EventBus, stops
 * locating and then lets the base presenter clean up.
 */
package com.garvoza.client.zhuanxian.presenter;

import android.content.Context;

import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.location.LocationClient;
import com.garvoza.client.lib.location.LocationListener;
import com.garvoza.client.lib.location.LocationOption;
import com.garvoza.client.lib.location.LocationResult;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.zhuanxian.R;
import com.garvoza.client.zhuanxian.contract.ZXRunningContract;
import com.garvoza.client.zhuanxian.entry.ZXOrder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专线进行中订单: 加载订单后开始定位, 每次定位后刷新司机位置
 */
public class ZXRunPresenter extends ZXRunningContract.Presenter implements LocationListener {

    /**
     * Remembered by loadOrder. startLocating builds its client with it, and refreshOrder only runs
     * once an order exists, so loadOrder has to come first.
     */
    private Context context;
    /**
     * Replaced on each successful response, even with null. A failed request leaves the previous
     * value in place.
     */
    private ZXOrder order;
    private LocationClient locationClient;

    public ZXOrder getOrder() {
        return order;
    }

    @Override
    public void onStart() {
        // Registration at start lets refreshOrder receive XRunEvent, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(XRunEvent event) {
        // Events that arrive before any order has loaded, or for an order whose id is 0, are
        // ignored.
        if (order == null || order.id == 0) return;
        loadOrder(context, order.id);
    }

    public void loadOrder(Context context, long orderId) {
        this.context = context;
        // Loading is shown before the request, and both the error and success paths hide it.
        view.showLoading();
        subscriptions.add(model.getOrder(orderId).subscribe(new SimpleSubscriber<ZXOrder>() {
            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showToast(ApiError.from(e));
                // On error the view gets null so it can clear the order display, while the order
                // field keeps its old value.
                view.showOrder(null);
            }

            @Override
            public void onNext(ZXOrder zxOrder) {
                order = zxOrder;
                view.hideLoading();
                if (zxOrder == null) {
                    view.showToast(App.getString(R.string.base_data_error));
                } else {
                    // Locating starts only for a real order. Later reloads reuse the client, and
                    // the isStarted check keeps it from starting twice.
                    startLocating();
                }
                // showOrder comes last in both branches, after the toast or after locating has
                // started.
                view.showOrder(zxOrder);
            }
        }));
    }

    public void urgeOrder(long orderId) {
        subscriptions.add(model.urgeOrder(orderId).subscribe(new SimpleSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                view.showToast(ApiError.from(e));
            }

            @Override
            public void onNext(Object o) {
                view.showToast(App.getString(R.string.remind_succeed));
            }
        }));
    }

    private void startLocating() {
        // The client is created lazily once and reused. Its interval is 10 * 1000, which is 10000,
        // and this presenter is its only listener.
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            locationClient.setOption(new LocationOption().setInterval(10 * 1000));
            locationClient.setListener(this);
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    private void loadDriverPlace() {
        // No order, or an employId of 0, means there is no driver to look up, so the route is
        // cleared with null and no request is made.
        if (order == null || order.employId == 0) {
            view.drawRoute(null);
            return;
        }
        subscriptions.add(model.getDriverPlace(order.employId).subscribe(new SimpleSubscriber<Driver>() {
            @Override
            public void onError(Throwable e) {
                // A failed lookup also clears the route rather than leaving a stale one on the
                // map.
                view.drawRoute(null);
            }

            @Override
            public void onNext(Driver driver) {
                // A null driver clears the route; otherwise its lat and lng become the route's
                // driver point.
                view.drawRoute(driver == null ? null : new LatLng(driver.lat, driver.lng));
            }
        }));
    }

    @Override
    public void onLocationChanged(LocationResult result) {
        // A failed fix shows a toast and skips this round's driver refresh, and the next fix tries
        // again.
        if (result == null || !result.isSuccess()) {
            view.showToast("定位失败");
            return;
        }
        view.moveMapTo(result.getLatitude(), result.getLongitude(), result.getDirection());
        // Latitude and longitude are stored as floats under lat, lng and direction, which drops
        // their double precision.
        PrefsEditor edit = new PrefsEditor();
        edit.putFloat("lat", (float) result.getLatitude());
        edit.putFloat("lng", (float) result.getLongitude());
        edit.putFloat("direction", result.getDirection());
        edit.apply();
        // Ties the driver refresh to each fix, so the driver is polled at the location interval.
        loadDriverPlace();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The client is stopped only if it was created and started. super.onDestroy runs after
        // this presenter's own cleanup.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onDestroy();
    }
}
