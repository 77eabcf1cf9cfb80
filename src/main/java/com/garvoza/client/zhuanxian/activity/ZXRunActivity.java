/*
 * Shows a ride order that is in service, with its details and a map of pickup, destination and
 * driver. initData injects the routed orderId, requests the map asynchronously and asks the
 * presenter to load the order. The presenter then calls back showOrder, moveMapTo and drawRoute.
 * Map work is skipped until onMapReady has stored a controller and created the overlay, because
 * loading may finish first. The toolbar's more button and the phone icon read the order the
 * presenter holds.
 */
package com.garvoza.client.zhuanxian.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.base.view.ActionSheet;
import com.garvoza.client.lib.util.DateFormatter;
import com.garvoza.client.lib.util.PhoneUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOptions;
import com.garvoza.client.lib.widget.CircleImageView;
import com.garvoza.client.lib.widget.DialogUtil;
import com.garvoza.client.zhuanxian.R;
import com.garvoza.client.zhuanxian.R2;
import com.garvoza.client.zhuanxian.util.OrderTitleFormatter;
import com.garvoza.client.zhuanxian.contract.ZXRunningContract;
import com.garvoza.client.zhuanxian.entry.ZXOrder;
import com.garvoza.client.zhuanxian.model.ZXRunModel;
import com.garvoza.client.zhuanxian.presenter.ZXRunPresenter;

@Route(path = "/zhuanxian/ZXRunActivity")
public class ZXRunActivity extends MVPActivity<ZXRunPresenter, ZXRunModel> implements EMapView.MapReadyCallback, ZXRunningContract.RunningView {
    @BindView(R2.id.rootview)
    View rootView;

    @BindView(R2.id.map_view)
    EMapView mMapView;

    /**
     * Filled from the navigation extras by ARouter.inject in initData, and left at 0 if the caller
     * sent none.
     */
    @Autowired
    public long orderId;

    /**
     * Stays null until onMapReady receives a non-null controller, so every map call checks it
     * first.
     */
    private MapController mapInstance;
    private MapOverlayManager2 routeOverlay;

    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.more)
    View more;

    @OnClick(R2.id.more)
    void topMore() {
        // Null while the order is still loading, in which case the menu does not open.
        ZXOrder order = presenter.getOrder();
        if (order == null) {
            return;
        }

        // Passes order type 5 (the same value sent as order_type to the cancel page) and the
        // current status.
        ActionSheet actionSheet = new ActionSheet(this, 5, order.status);
        actionSheet.setOnActionSelectListener(new ActionSheet.OnActionSelectListener() {
            @Override
            public void onActionSelect(int which) {
                // A missing key returns null, which callPhone ignores, so an unset hotline or
                // emergency number does nothing.
                Preferences preferences = new Preferences();
                // Only choices 1 to 4 are handled, and any other value falls through with no
                // effect.
                switch (which) {
                    case 1:
                        presenter.urgeOrder(orderId);
                        break;
                    case 2:
                        // Uses the injected orderId field, not the id of the loaded order.
                        ARouter.getInstance().build("/base/CancelOrderActivity")
                                .withLong("order_id", orderId)
                                .withInt("order_type", 5)
                                .navigation();
                        break;
                    case 3:
                        callPhone(preferences.getString("hot line phone", null));
                        break;
                    case 4:
                        callPhone(preferences.getString("emergency phone", null));
                        break;
                }
            }
        });
        actionSheet.show(more);
    }

    @BindView(R2.id.tv_time)
    TextView tvTime;

    @BindView(R2.id.tv_start)
    TextView tvStart;

    @BindView(R2.id.tv_to)
    TextView tvTo;

    @BindView(R2.id.tv_type)
    TextView tvType;

    @BindView(R2.id.tv_car_info)
    TextView tvCarInfo;

    @BindView(R2.id.tv_driver_info)
    TextView tvDriverInfo;

    @BindView(R2.id.driver_head)
    CircleImageView driverHead;

    @BindView(R2.id.driver_container)
    View driverContainer;

    @OnClick(R2.id.img_phone)
    void callDriverPhone() {
        ZXOrder order = presenter.getOrder();
        if (order == null) {
            return;
        }

        // A driver without a phone number gives no dial attempt and no message.
        if (TextUtils.isEmpty(order.employPhone)) {
            return;
        }

        callPhone(order.employPhone);
    }

    /**
     * Shared by the driver button and the menu, and it quietly ignores null or empty numbers.
     */
    private void callPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        PhoneUtil.dial(this, phone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before loadOrder so that orderId holds the routed value rather than 0.
        ARouter.getInstance().inject(this);
        // The callback may arrive before or after the order loads, so both orders of arrival must
        // work.
        mMapView.getMapAsync(this);
        presenter.loadOrder(this, orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zx_activity_run;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the superclass call, and started, resumed and
        // stopped after it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void moveMapTo(double lat, double lng, float direction) {
        // Before the map is ready, both fields are null and a position update is dropped.
        if (routeOverlay != null) {
            routeOverlay.updateLocation(new LatLng(lat, lng));
        }
        if (mapInstance != null) {
            MapOptions options = new MapOptions.MapOptionsBuilder().direction(direction).latitude(lat).longitude(lng).build();
            mapInstance.setLocationData(options);
        }
    }

    @Override
    public void showOrder(ZXOrder order) {
        // A null order closes the screen without any message.
        if (order == null) {
            finish();
            return;
        }

        //非服务中订单
        if (order.status < 0 || order.status > 4 || order.treatment) {
            // For example, status 5 or any order with treatment set shows the run-over message and
            // closes the screen.
            DialogUtil.show(this, R.string.base_run_over);
            finish();
            return;
        }

        setToolbar(toolbar, OrderTitleFormatter.format(order));

        tvTime.setText(DateFormatter.format(order.serverTime, "yyyy-MM-dd HH:mm"));
        tvStart.setText(order.startAddress);
        tvTo.setText(order.endAddress);
        tvType.setText(R.string.zx_zx);

        // Status 0 or 1 hides the driver panel, and statuses 2 to 4 show the photo, name and car.
        if (order.status == 0 || order.status == 1) {
            driverContainer.setVisibility(View.GONE);
        } else {
            driverContainer.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(order.employPhoto)
                    .placeholder(R.mipmap.default_head)
                    .dontAnimate()
                    .into(driverHead);

            StringBuilder builder = new StringBuilder();
            // With employNo "A12" the text becomes label, full-width colon, name, "(A12)". An
            // empty number leaves off the brackets.
            builder.append(getString(R.string.zx_accept_driver)).append("：").append(order.employName);
            if (!TextUtils.isEmpty(order.employNo)) {
                builder.append("(").append(order.employNo).append(")");
            }
            tvDriverInfo.setText(builder.toString());
            tvCarInfo.setText(getString(R.string.zx_car_info) + "：" + order.carNumber);
        }
    }

    @Override
    public void drawRoute(LatLng driverLatlng) {
        // Does nothing until both the order and the overlay exist, so an early call from the
        // presenter draws nothing.
        ZXOrder order = presenter.getOrder();
        if (order == null || routeOverlay == null) {
            return;
        }

        // Clears the overlay first so each call re-adds all markers instead of adding to the old
        // ones.
        routeOverlay.clear();
        routeOverlay.addStartMarker(order.startLat, order.startLng);
        // The end marker is skipped if either coordinate is exactly 0, while the start marker is
        // always added.
        if (order.endLat != 0 && order.endLng != 0) {
            routeOverlay.addEndMarker(order.endLat, order.endLng);
        }
        // The driver marker needs a non-null position with both coordinates non-zero.
        if (driverLatlng != null && driverLatlng.latitude != 0 && driverLatlng.longitude != 0) {
            routeOverlay.addMarker(this, driverLatlng.latitude, driverLatlng.longitude, R.mipmap.zc);
        }
        routeOverlay.addToMap();
        // Runs after addToMap so the zoom covers the markers just added.
        routeOverlay.zoomToSpan();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onMapReady(MapController controller) {
        // These view settings are applied even when the controller is null.
        mMapView.setMyLocationEnabled(true)
                .showLocationButton(false)
                .showDrivingTraffic(false)
                .setZoomControlsEnabled(true)
                .setTrafficEnabled(false)
                .showSatellite(true)
                .enable3d(false);

        if (controller == null) {
            return;
        }

        mapInstance = controller;
        routeOverlay = new MapOverlayManager2(controller);

        // restore the last stored location and heading
        Preferences preferences = new Preferences();
        // Stored as floats and widened to double. With nothing stored, all three default to 0, so
        // the map opens at latitude 0, longitude 0.
        double lat = preferences.getFloat("lat", 0.0F);
        double lng = preferences.getFloat("lng", 0.0F);
        float direction = preferences.getFloat("direction", 0.0F);
        MapOptions options = new MapOptions.MapOptionsBuilder().direction(direction).latitude(lat).longitude(lng).build();
        mapInstance.setLocationData(options);
        // Moves the camera after setting the location data so the view starts at that position.
        controller.moveTo(lat, lng);
    }
}
