/*
 * Runs the screen for a zhuanche order in progress. init stores the Context and loads the order. A
 * loaded order starts a LocationClient with a 10000 ms interval; each fix is shown, saved to
 * Preferences under lat, lng and accuracy, and followed by an employ place lookup. An EventBus
 * XRunEvent reloads the current order, so onStart, which registers, and onDestroy, which
 * unregisters and stops locating, must bracket the presenter's life. order is the shared state:
 * each load sets it, and the refresh and place lookups read it.
 */
package com.garvoza.client.zhuanche.presenter;

import android.content.Context;

import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.location.LocationClient;
import com.garvoza.client.lib.location.LocationListener;
import com.garvoza.client.lib.location.LocationOption;
import com.garvoza.client.lib.location.LocationResult;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.zhuanche.R;
import com.garvoza.client.zhuanche.contract.RunningContract;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.entry.ZCPlace;

import rx.Subscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RunningPresenter extends RunningContract.Presenter implements LocationListener {

    private Context context;
    private ZCOrder order;
    private LocationClient locationClient;

    public ZCOrder getOrder() {
        return order;
    }

    private void loadEmployPlace() {
        // With no order yet, or an employId of 0, there is nothing to look up, and the view is
        // given null in place of a position.
        if (order == null || order.employId == 0) {
            view.showEmployPlace(null);
            return;
        }

        // This runs once per location fix, so the lookup repeats for as long as locating runs.
        subscriptions.add(model.getEmployPlace(order.employId).subscribe(new Subscriber<ZCPlace>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(ApiError.from(e));
                view.showEmployPlace(null);
            }

            @Override
            public void onNext(ZCPlace employPlace) {
                handlePlace(employPlace);
            }

            public void handlePlace(ZCPlace employPlace) {
                if (employPlace != null) {
                    view.showEmployPlace(new LatLng(employPlace.lat, employPlace.lng));
                } else {
                    view.showEmployPlace(null);
                }
            }
        }));

    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    /**
     * 启动定位
     */
    private void startLocating() {
        // Without a Context from init, nothing starts. The client is built once and reused, and
        // the isStarted check stops repeated order loads from starting it twice.
        if (context == null) return;
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            locationClient.setOption(new LocationOption().setInterval(10 * 1000));
            locationClient.setListener(this);
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(XRunEvent event) {
        // The refresh uses the id of the order already loaded, so events that come before the
        // first successful load are ignored.
        if (order == null || order.id == 0) return;
        loadOrder(order.id);
    }

    public void init(Context context, long orderNo) {
        this.context = context;
        view.showLoading();
        loadOrder(orderNo);
    }

    private void loadOrder(long orderNo) {
        subscriptions.add(model.getOrder(orderNo).subscribe(new Subscriber<ZCOrder>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(ApiError.from(e));
                view.showOrder(null);
            }

            @Override
            public void onNext(ZCOrder loadedOrder) {
                handleOrder(loadedOrder);
            }

            public void handleOrder(ZCOrder loadedOrder) {
                // order is replaced even by null, which makes later refreshes and place lookups
                // return early.
                order = loadedOrder;
                view.hideLoading();
                if (loadedOrder == null) {
                    view.showToast(App.getString(R.string.base_data_error));
                } else {
                    startLocating();
                }
                view.showOrder(loadedOrder);
            }
        }));

    }

    public void remindDriver(long orderNo) {
        subscriptions.add(model
                .remind(orderNo)
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(ApiError.from(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        view.showToast(App.getString(R.string.zc_remind_succeed));
                    }
                }));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The client is never created if no order loaded, hence the null check.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(LocationResult result) {
        if (result == null || !result.isSuccess()) {
            if (result != null) {
                Logger.warn("DJRunningPresenter", "定位失败," + result.getErrorMessage());
            }
            // Every failed fix shows a toast, and at the set interval this can repeat. The warning
            // is logged only when a result object exists.
            view.showToast("定位失败");
            return;
        }

        double lat = result.getLatitude();
        double lng = result.getLongitude();
        float accuracy = result.getAccuracy();

        view.showLocation(lat, lng, accuracy);

        PrefsEditor edit = new PrefsEditor();
        // The values are stored as floats, so only about seven significant digits survive:
        // 31.2345678 reads back as roughly 31.234568. CollectModel reads these keys for its
        // nearby-driver search.
        edit.putFloat("lat", (float) lat);
        edit.putFloat("lng", (float) lng);
        edit.putFloat("accuracy", accuracy);
        edit.apply();
        Logger.info("DJRunningPresenter", "lat:" + lat + ", lng:" + lng);

        // The place lookup follows the saved fix, so each successful fix triggers one request.
        loadEmployPlace();
    }

}
