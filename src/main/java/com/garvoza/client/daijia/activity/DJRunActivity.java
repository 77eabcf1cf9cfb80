/*
 * Shows a running chauffeur order: the order text, start, end and driver markers on the map, the
 * user's location, and a button that reminds the driver. The order reaches showOrder from the
 * presenter and the map reaches onMapReady asynchronously, in either order. Both paths call
 * drawRoute, which does nothing until the order and the marker manager both exist. Driver
 * positions from showPosition are kept and redrawn together with the order.
 */
package com.garvoza.client.daijia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.daijia.R;
import com.garvoza.client.daijia.contract.DJRunningContract;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.daijia.model.DJRunModel;
import com.garvoza.client.daijia.presenter.DJRunPresenter;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOptions;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.widget.DialogUtil;

/**
 * 代驾行程页: 订单, 地图上的起终点、司机和我的位置, 催促司机
 */
@Route(path = "/daijia/DJRunActivity")
public class DJRunActivity extends MVPActivity<DJRunPresenter, DJRunModel> implements DJRunningContract.RView,
        EMapView.MapReadyCallback {

    /**
     * Filled by ARouter.inject in initData, before presenter.start reads it.
     */
    @Autowired(name = "orderId")
    long orderId;
    private TextView tvOrder;
    private EMapView mapView;
    private MapController map;
    private MapOverlayManager2 mapRoute;
    /**
     * Last driver position from showPosition; it is null until the first update, so no driver
     * marker is drawn before then.
     */
    private LatLng driver;

    @Override
    protected int getLayoutId() {
        return R.layout.dj_activity_running;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection comes before presenter.start, which is passed orderId; the remind listener
        // reads orderId later, at tap time.
        ARouter.getInstance().inject(this);
        tvOrder = findViewById(R.id.dj_order);
        mapView = findViewById(R.id.dj_map);
        findViewById(R.id.dj_remind).setOnClickListener(v -> presenter.remindDriver(orderId));
        mapView.getMapAsync(this);
        presenter.start(this, orderId);
    }

    @Override
    public void onMapReady(MapController mapController) {
        mapView.setMyLocationEnabled(true);
        map = mapController;
        // mapRoute is assigned only here, so drawRoute and showLocation skip their work until the
        // map is ready.
        mapRoute = new MapOverlayManager2(mapController);
        drawRoute();
    }

    private void drawRoute() {
        DJOrder order = presenter.getOrder();
        if (order == null || mapRoute == null) return;
        // Clearing first replaces every marker on each call, so repeated redraws do not stack
        // duplicate start or driver markers.
        mapRoute.clear();
        mapRoute.addStartMarker(order.startLat, order.startLng);
        // An end marker is drawn only when both coordinates are non-zero; a 0.0 latitude or
        // longitude is treated as having no destination.
        if (order.endLat != 0.0 && order.endLng != 0.0) {
            mapRoute.addEndMarker(order.endLat, order.endLng);
        }
        if (driver != null) {
            mapRoute.addMarker(this, driver.latitude, driver.longitude, R.mipmap.default_head);
        }
        mapRoute.addToMap();
        // The zoom comes after addToMap, so the new markers fall inside the framed span.
        mapRoute.zoomToSpan();
    }

    @Override
    public void showOrder(DJOrder order) {
        if (order == null) {
            finish();
            return;
        }
        // A negative status or a set treatment flag means the order is no longer running, so the
        // user is told and the screen closes before any text is set.
        if (order.status < 0 || order.treatment) {
            DialogUtil.show(this, R.string.base_run_over);
            finish();
            return;
        }
        // An employId of 0 means no driver has taken the order yet, so a waiting text replaces the
        // driver's name, number and phone.
        String driverText = order.employId == 0 ? getString(R.string.dj_waiting)
                : getString(R.string.dj_driver, order.employName, order.employNo, order.employPhone);
        tvOrder.setText(getString(R.string.dj_order_info, order.startAddress, order.endAddress,
                order.budgetPay, driverText));
        drawRoute();
    }

    @Override
    public void showPosition(LatLng driver) {
        this.driver = driver;
        drawRoute();
    }

    @Override
    public void showLocation(double lat, double lng, float accuracy) {
        if (mapRoute != null) {
            // This is skipped before the map is ready; updateLocation also reframes the camera
            // around the markers and the new location.
            mapRoute.updateLocation(new LatLng(lat, lng));
            map.setLocationData(new MapOptions.MapOptionsBuilder().latitude(lat).longitude(lng).build());
        }
    }

    @Override
    public void showMessage(String message) {
        DialogUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
