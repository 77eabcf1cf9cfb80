/*
 * Runs the screen for a ride order in progress: it shows the order's addresses, time, car type
 * and, once assigned, driver and car details, draws start, end and driver markers on a map, and
 * offers a menu to call, cancel, share or remind. initData injects the route arguments, requests
 * the map asynchronously and hands orderId to the presenter, which then calls back showOrder,
 * drawRoute, onLocationChanged and the loading and toast methods. Map work does nothing until
 * onMapReady stores a non-null controller in map and mapRoute. The share helper and dialog are
 * created on first use and reused, and onActivityResult passes share results to the same
 * shareCallback.
 */
package com.garvoza.client.zhuanche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.tencent.tauth.UiError;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.base.view.ActionSheet;
import com.garvoza.client.lib.share.ShareCallback;
import com.garvoza.client.lib.share.ShareHelper;
import com.garvoza.client.lib.util.DateFormatter;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PhoneUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOptions;
import com.garvoza.client.lib.widget.CircleImageView;
import com.garvoza.client.lib.widget.DialogUtil;
import com.garvoza.client.zhuanche.R;
import com.garvoza.client.zhuanche.R2;
import com.garvoza.client.zhuanche.util.OrderTitleUtil;
import com.garvoza.client.zhuanche.contract.RunningContract;
import com.garvoza.client.zhuanche.dialog.ShareDialog;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.model.RunningModel;
import com.garvoza.client.zhuanche.presenter.RunningPresenter;

/**
 * ARouter opens this screen by this path; orderId and bookStatus are filled from the extras named
 * in their annotations only when initData calls inject.
 */
@Route(path = "/zhuanche/ZCRunningActivity")
public class ZCRunningActivity extends MVPActivity<RunningPresenter, RunningModel> implements EMapView.MapReadyCallback,
        RunningContract.RunningView {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    /**
     * Sent with the cancel request and the driver reminder; it holds 0 until injection runs.
     */
    @Autowired(name = "orderId")
    long orderId;
    /**
     * Read only in showOrder: when the order status is 0 or 1, a value of 1 shows yuyueLayout.
     */
    @Autowired(name = "bookStatus")
    int bookStatus;
    @BindView(R2.id.map)
    EMapView mMapView;
    @BindView(R2.id.rootView)
    View rootView;
    @BindView(R2.id.tvTime)
    TextView tvTime;
    @BindView(R2.id.tvStart)
    TextView tvStart;
    @BindView(R2.id.tvTo)
    TextView tvTo;
    @BindView(R2.id.driverHead)
    CircleImageView driverHead;
    @BindView(R2.id.tvDriverInfo)
    TextView tvDriverInfo;
    @BindView(R2.id.carInfo)
    TextView carInfo;
    @BindView(R2.id.tvType)
    TextView tvType;
    @BindView(R2.id.yuyueLayout)
    RelativeLayout yuyueLayout;
    @BindView(R2.id.more)
    View more;
    @BindView(R2.id.driverContainer)
    View driverContainer;
    /**
     * Both stay null until onMapReady receives a non-null controller, so every map callback checks
     * them first.
     */
    private MapController map;
    private MapOverlayManager2 mapRoute;
    private ShareDialog shareDialog;
    /**
     * Rebuilt on every showShareDialog call; the reused dialog listener reads this field when an
     * option is picked, so it always shares the latest order's link.
     */
    private String alwaysPointUrl;
    private ShareHelper shareHelper;
    /**
     * Set by showOrder on each update and may be null.
     */
    private ZCOrder currentOrder;

    @OnClick(R2.id.more)
    void topMore() {
        // The order comes from the presenter, so the menu does not open before the presenter has
        // one.
        ZCOrder order = presenter.getOrder();
        if (order == null) return;
        ActionSheet actionSheet = new ActionSheet(this, 2, order.status);
        actionSheet.setOnActionSelectListener(new ActionSheet.OnActionSelectListener() {
            @Override
            public void onActionSelect(int which) {
                Preferences preferences = new Preferences();
                // Selection codes: 3 and 4 dial numbers stored in preferences, 2 opens the cancel
                // screen with order type 2, 5 opens sharing and 1 reminds the driver; any other
                // value does nothing.
                switch (which) {
                    case 3:
                        // A missing preference returns the null default, which callPhone ignores.
                        callPhone(preferences.getString("hot line phone", null));
                        break;
                    case 4:
                        callPhone(preferences.getString("emergency phone", null));
                        break;
                    case 2:
                        ARouter.getInstance().build("/base/CancelOrderActivity")
                                .withLong("order_id", orderId)
                                .withInt("order_type", 2)
                                .navigation();
                        break;
                    case 5:
                        showShareDialog();
                        break;
                    case 1:
                        presenter.remindDriver(orderId);
                        break;
                }
            }
        });
        actionSheet.show(more);
    }

    private void showShareDialog() {

        // An id of 0 counts as no order, so no link or dialog is built.
        if (currentOrder.id == 0L) return;

        // For an order id of 42 the link is apiBaseUrl followed by
        // "passenger/api/rest/v4/point/alwayspoint/42".
        alwaysPointUrl = AppConfig.apiBaseUrl + "passenger/api/rest/v4/point/alwayspoint/" + currentOrder.id;
        // Created once and tied to shareCallback, the same callback onActivityResult uses, so
        // results from both paths are handled alike.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
            shareHelper.setCallback(shareCallback);
        }

        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(new ShareDialog.OnShareSelectListener() {
                @Override
                public void onSelect(int i) {
                    // Built fresh on each selection; the content is the title string followed by
                    // the link.
                    ShareHelper.ShareParamsBuilder params = new ShareHelper.ShareParamsBuilder()
                            .title(getString(R.string.zc_my_line))
                            .content(getString(R.string.zc_my_line) + alwaysPointUrl)
                            .url(alwaysPointUrl);
                    // 2 shares to WeChat, 1 to QQ and 3 to WeChat Moments; QQ and Moments also get
                    // this activity, and other codes are ignored.
                    switch (i) {
                        case 2:
                            shareHelper.shareWechat(params);
                            break;
                        case 1:
                            shareHelper.shareQQ(ZCRunningActivity.this, params);
                            break;
                        case 3:
                            shareHelper.shareWechatMoments(ZCRunningActivity.this, params);
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }


    @OnClick(R2.id.callDriver)
    void callDriverPhone() {
        ZCOrder order = presenter.getOrder();
        // Does nothing without an order or when the driver phone is empty.
        if (order == null || TextUtils.isEmpty(order.employPhone)) return;
        callPhone(order.employPhone);
    }

    /**
     * Every dial path passes through this empty-number check.
     */
    private void callPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return;
        PhoneUtil.dial(ZCRunningActivity.this, phone);
    }

    /**
     * Both a finished and a failed share end with a dialog; a failure is also logged.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            DialogUtil.show(ZCRunningActivity.this, "");
        }

        @Override
        public void onError(UiError error) {
            // Logs the SDK error code, message and detail.
            Logger.debug("RunningActivity", "code:" + error.errorCode + " , msg :" + error.errorMessage + ", detail:" + error.errorDetail);
            DialogUtil.show(ZCRunningActivity.this, "");
        }
    };


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before presenter.init so orderId holds the injected value rather than 0.
        ARouter.getInstance().inject(this);
        // Returns at once; onMapReady runs later with the controller.
        mMapView.getMapAsync(this);
        presenter.init(this, orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zc_activity_running;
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
        // The map view follows the activity lifecycle: pause and destroy reach it before super,
        // start, resume, stop and low memory after.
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
    public void onLocationChanged(double latitude, double longitude, float direction) {
        // Location updates can arrive before the map is ready, hence both null checks.
        if (mapRoute != null) {
            mapRoute.updateLocation(new LatLng(latitude, longitude));
        }
        if (map != null) {
            MapOptions options = new MapOptions.MapOptionsBuilder().direction(direction).latitude(latitude).longitude(longitude).build();
            map.setLocationData(options);
        }
    }

    @Override
    public void showOrder(ZCOrder order) {
        this.currentOrder = order;

        // A null order closes the screen immediately.
        if (order == null) {
            finish();
            return;
        }

        // A status outside 0 to 4, or the treatment flag, shows the run-over message and finishes
        // the activity.
        if (order.status < 0 || order.status > 4
                || order.treatment) {
            DialogUtil.show(ZCRunningActivity.this, R.string.base_run_over);
            finish();
        }

        setToolbar(toolbar, OrderTitleUtil.getTitle(order));
        tvTime.setText(DateFormatter.format(order.serverTime, "yyyy-MM-dd HH:mm"));
        tvStart.setText(order.startAddress);
        tvTo.setText(order.endAddress);
        tvType.setText(order.carTypeName);
        // Statuses 0 and 1 hide the driver block; other statuses show driver and car details and
        // always hide yuyueLayout.
        if (order.status == 0 || order.status == 1) {
            driverContainer.setVisibility(View.GONE);
            if (bookStatus == 1) {
                yuyueLayout.setVisibility(View.VISIBLE);
            } else {
                yuyueLayout.setVisibility(View.GONE);
            }
        } else {
            driverContainer.setVisibility(View.VISIBLE);
            yuyueLayout.setVisibility(View.GONE);

            // Shows the default head while the photo loads, without a fade.
            Glide.with(this).load(order.employPhoto).placeholder(R.mipmap.default_head).dontAnimate().into(driverHead);

            // One builder serves both lines and is emptied between them. With employName "A" and
            // employNo "7" the driver line is the label, ":" and "A(7)"; an empty number leaves
            // just ":A". The car line is carNumber plus "(type)" when a type name exists.
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.zc_accept_driver));
            builder.append(":");
            builder.append(order.employName);
            if (!TextUtils.isEmpty(order.employNo)) {
                builder.append("(");
                builder.append(order.employNo);
                builder.append(")");
            }
            tvDriverInfo.setText(builder.toString());
            builder.delete(0, builder.length());
            builder.append(order.carNumber);
            if (!TextUtils.isEmpty(order.carTypeName)) {
                builder.append("(");
                builder.append(order.carTypeName);
                builder.append(")");
            }
            carInfo.setText(builder.toString());
        }

    }

    @Override
    public void drawRoute(LatLng driverLatLng) {
        // Clears the overlay and redraws it on every call, so markers never pile up across
        // updates.
        ZCOrder order = presenter.getOrder();
        if (order == null || mapRoute == null) return;
        mapRoute.clear();
        mapRoute.addStartMarker(order.startLat, order.startLng);
        // A 0.0 in either coordinate counts as no destination, so no end marker is drawn.
        if (order.endLat != 0.0 && order.endLng != 0.0) {
            mapRoute.addEndMarker(order.endLat, order.endLng);
        }
        // The driver marker needs a non-null position with both coordinates non-zero.
        if (driverLatLng != null && driverLatLng.latitude != 0.0 && driverLatLng.longitude != 0.0)
            mapRoute.addMarker(ZCRunningActivity.this, driverLatLng.latitude, driverLatLng.longitude, R.mipmap.zc);
        // Markers are only collected until here; zoomToSpan then fits the view to them.
        mapRoute.addToMap();
        mapRoute.zoomToSpan();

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
    public void showToast(String error) {
        DialogUtil.show(this, error);
    }

    @Override
    public void onMapReady(MapController mapController) {
        // These settings are applied before the null check, so they hold even when no controller
        // arrives.
        mMapView.setMyLocationEnabled(true)
                .setZoomControlsEnabled(false)
                .setTrafficEnabled(false)
                .setIndoorEnabled(true)
                .setCompassEnabled(false)
                .setScaleControlEnabled(true)
                .setRotateGesturesEnabled(false);

        if (null == mapController) {
            Logger.debug("RunningActivity", "EMap is null !");
            return;
        }
        this.map = mapController;
        // Created only after a usable controller exists, which enables drawRoute and location
        // updates.
        mapRoute = new MapOverlayManager2(mapController);
        // Restore the last known position and heading
        Preferences preferences = new Preferences();
        // Stored as floats and widened to double; with nothing saved the map centres on 0,0 with
        // heading 0.
        double lat = preferences.getFloat("lat", 0.0F);
        double lng = preferences.getFloat("lng", 0.0F);
        float direction = preferences.getFloat("direction", 0.0F);
        MapOptions options = new MapOptions.MapOptionsBuilder().direction(direction).latitude(lat).longitude(lng).build();
        map.setLocationData(options);
        mapController.moveTo(lat, lng);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shares that finish in another activity report back here and reach the same
        // shareCallback.
        ShareHelper.handleResult(requestCode, resultCode, data, shareCallback);
    }

}
