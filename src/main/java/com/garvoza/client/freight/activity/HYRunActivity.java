/*
 * Shows a running freight order: its addresses and driver, the route line, start, end and driver
 * markers, the user's location, and a button that reminds the driver. The map arrives
 * asynchronously in onMapReady, which only stores the controller and the marker manager; the
 * route, location and driver-place callbacks return early until then. Markers are rebuilt from the
 * presenter's order on every driver-place update, while the route line is kept separately and
 * replaced by each new route.
 */
package com.garvoza.client.freight.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.freight.R;
import com.garvoza.client.freight.contract.HYRunningContract;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.model.HYRunModel;
import com.garvoza.client.freight.presenter.HYRunPresenter;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOptions;
import com.garvoza.client.lib.mapapi.map.MapOverlay;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.model.OverlayOptions;
import com.garvoza.client.lib.mapapi.search.route.RoutePath;
import com.garvoza.client.lib.widget.DialogUtil;

/**
 * 货运进行中的订单: 起终点, 司机, 地图上的路线、起终点、司机和我的位置, 提醒司机
 */
@Route(path = "/freight/HYRunActivity")
public class HYRunActivity extends MVPActivity<HYRunPresenter, HYRunModel>
        implements HYRunningContract.HYRunView, EMapView.MapReadyCallback {

    /**
     * Filled by ARouter.inject before presenter.start is passed it.
     */
    @Autowired
    long orderId;

    private MapController map;
    private MapOverlayManager2 markers;
    /**
     * The route line currently on the map, kept so the next showRoute can remove it first.
     */
    private MapOverlay routeLine;

    @Override
    protected int getLayoutId() {
        return R.layout.hy_activity_run;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        ((EMapView) findViewById(R.id.hy_map)).getMapAsync(this);
        findViewById(R.id.hy_remind).setOnClickListener(v -> {
            HYOrder order = presenter.getOrder();
            if (order != null) {
                // The reminder sends the order's employId, read at tap time; before an order is
                // loaded, the tap does nothing.
                presenter.remindDriver(order.employId);
            }
        });
        presenter.start(this, orderId);
    }

    @Override
    public void onMapReady(MapController controller) {
        ((EMapView) findViewById(R.id.hy_map)).setMyLocationEnabled(true);
        map = controller;
        // map and markers are set together here, so checking either one tells whether the map is
        // ready.
        markers = new MapOverlayManager2(controller);
    }

    @Override
    public void showOrder(HYOrder order) {
        if (order == null) {
            finish();
            return;
        }
        //非服务中订单
        if (order.status < 0 || order.status > 4 || order.treatment) {
            // A status outside 0 to 4 or a set treatment flag ends the screen after a notice,
            // before any text is set.
            DialogUtil.show(this, R.string.base_run_over);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.hy_start)).setText(order.startAddress);
        ((TextView) findViewById(R.id.hy_to)).setText(order.endAddress);
        ((TextView) findViewById(R.id.hy_driver)).setText(order.employName == null ? "" : order.employName + " " + order.carNumber);
    }

    @Override
    public void showRoute(RoutePath path) {
        if (map == null) {
            return;
        }
        // Removing the previous line first keeps a single route on the map across repeated
        // showRoute calls.
        if (routeLine != null) {
            routeLine.remove();
        }
        OverlayOptions line = new OverlayOptions();
        line.points.addAll(path.getPoints());
        routeLine = map.addOverlay(line);
    }

    @Override
    public void showLocation(double lat, double lng, float accuracy) {
        if (map == null) {
            return;
        }
        // markers is non-null here because it is assigned together with map, and updateLocation
        // also reframes the camera.
        markers.updateLocation(new LatLng(lat, lng));
        map.setLocationData(new MapOptions.MapOptionsBuilder().latitude(lat).longitude(lng).build());
    }

    @Override
    public void showDriverPlace(LatLng latLng) {
        HYOrder order = presenter.getOrder();
        if (order == null || markers == null) {
            return;
        }
        // Every driver update rebuilds all markers, and the end marker is added without the
        // zero-coordinate check used on the chauffeur screen.
        markers.clear();
        markers.addStartMarker(order.startLat, order.startLng);
        markers.addEndMarker(order.endLat, order.endLng);
        // A null position still redraws the start and end markers, just without the driver icon.
        if (latLng != null) {
            markers.addMarker(this, latLng.latitude, latLng.longitude, R.mipmap.zc);
        }
        markers.addToMap();
        // Zooming after addToMap puts the new markers, plus the last location, inside the span.
        markers.zoomToSpan();
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void showError(String msg) {
        DialogUtil.show(this, msg);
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
