/*
 * Drives the screen for an order in progress: start loads the order, a successful load starts
 * periodic device locating, and each good fix is shown, saved to preferences and followed by a
 * request for the assigned driver's position. The loaded order lives in a field shared by the
 * driver lookup and refreshOrder, which reloads it whenever an XRunEvent arrives on the main
 * thread. onStart registers for those events and onStop unregisters and stops the locator. start
 * must supply a Context, or locating never begins.
 */
package com.garvoza.client.daijia.presenter;

import android.content.Context;

import rx.Subscriber;

import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.daijia.R;
import com.garvoza.client.daijia.contract.DJRunningContract;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.daijia.entry.DJPlace;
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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DJRunPresenter extends DJRunningContract.Presenter implements LocationListener {

    /**
     * Replaced on every load, by null too when a reload returns nothing, which then makes
     * refreshOrder ignore further events.
     */
    private DJOrder order;

    public DJOrder getOrder() {
        return order;
    }

    private Context context;
    private LocationClient locator;

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    /**
     * 设定司机的位置
     */
    private void fetchDriverPosition() {
        // With no order, or an employId of 0, the driver marker is cleared without asking the
        // server.
        if (null == order || 0 == order.employId) {
            view.showPosition(null);
            return;
        }
        subscriptions.add(model.getDriverPlace(order.employId)
                .subscribe(new Subscriber<DJPlace>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 异常提示消息并重置司机位置信息
                        view.showMessage(ApiError.from(e));
                        view.showPosition(null);
                    }

                    @Override
                    public void onNext(DJPlace place) {
                        handlePlace(place);
                    }

                    private void handlePlace(DJPlace place) {
                        if (null != place) {
                            view.showPosition(new LatLng(place.lat, place.lng));
                        } else {
                            view.showPosition(null);
                        }
                    }
                }));
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Without the Context given to start the client cannot be built, so locating is skipped
        // silently.
        if (null == context) {
            return;
        }
        // Built once and reused; the started check keeps repeated reloads from starting it twice.
        if (null == locator) {
            locator = new LocationClient(context);
            // 默认每10秒获取定位
            locator.setOption(new LocationOption().setInterval(10 * 1000));
            locator.setListener(this);
        }
        if (!locator.isStarted()) {
            locator.start();
        }
    }

    public void start(Context context, long orderId) {
        this.context = context;
        view.showLoading();
        loadOrder(orderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(XRunEvent event) {
        // Events before the first successful load, or after a null reload, have no id to reload
        // and are dropped.
        if (null == order || 0 == order.id) {
            return;
        }
        loadOrder(order.id);
    }

    private void loadOrder(long orderId) {
        subscriptions.add(model.getOrderDetail(orderId)
                .subscribe(new Subscriber<DJOrder>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 异常后隐藏加载框，提示异常消息，然后通知展示界面
                        view.hideLoading();
                        view.showMessage(ApiError.from(e));
                        view.showOrder(null);
                    }

                    @Override
                    public void onNext(DJOrder order) {
                        handleOrder(order);
                    }

                    // The field is set before any view call, so fetchDriverPosition on the next
                    // fix uses this order.
                    private void handleOrder(DJOrder loadedOrder) {
                        // 隐藏加载框，如果订单有效，再开始定位，然后通知展示界面显示订单信息
                        DJRunPresenter.this.order = loadedOrder;
                        view.hideLoading();
                        // A null order does not stop a locator already running; its later fixes
                        // then clear the driver marker.
                        if (null == loadedOrder) {
                            view.showMessage(App.getString(R.string.base_data_error));
                        } else {
                            startLocating();
                        }
                        view.showOrder(loadedOrder);
                    }
                }));
    }

    /**
     * Uses the id the caller passes, not the stored order.
     */
    public void remindDriver(long orderId) {
        subscriptions.add(model.remindDriver(orderId)
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(ApiError.from(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        view.showMessage(App.getString(R.string.remind_succeed));
                    }
                }));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Stopped only, not released; it stays in the field and startLocating restarts it after
        // the next successful load, since onStart does not.
        if (null != locator && locator.isStarted()) {
            locator.stop();
        }
        super.onStop();
    }

    @Override
    public void onLocationChanged(LocationResult result) {
        if (null != result && result.isSuccess()) {
            double lat = result.getLatitude();
            double lng = result.getLongitude();
            float acc = result.getAccuracy();
            // 展示定位信息，记录定位信息，重新获取司机位置信息
            view.showLocation(lat, lng, acc);
            PrefsEditor editor = new PrefsEditor();
            // Stored as floats of about seven significant digits, so a latitude of 31.2345678
            // reads back as about 31.234568.
            editor.putFloat("lat", (float) lat);
            editor.putFloat("lng", (float) lng);
            editor.putFloat("accuracy", acc);
            editor.apply();
            Logger.info("DJRunningPresenter", "lat:" + lat + ", lng:" + lng);
            // The driver position is thus polled at the same rate as the device fixes.
            fetchDriverPosition();
        } else {
            // A null result shows the same message but logs nothing, since it has no error text.
            if (null != result) {
                Logger.error("DJRunningPresenter", "定位失败," + result.getErrorMessage());
            }
            view.showMessage("定位失败");
        }
    }
}
