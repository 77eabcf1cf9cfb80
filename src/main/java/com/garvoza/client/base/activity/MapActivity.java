/*
 * Runs the map home screen. Once the map view reports ready, the controller is stored and the
 * presenter starts locating; the locate button starts it again. The presenter calls back
 * onLocated, which draws the position, centres the camera and asks for a reverse geocode whose
 * result arrives in showSite. showState, showDrivers and moveTo update the address line, the
 * driver markers and the camera. Every callback that touches map needs onMapReady to have run
 * first, since map is null until then.
 */
package com.garvoza.client.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvoza.client.base.R;
import com.garvoza.client.base.R2;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.contract.MapContract;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.model.MapModel;
import com.garvoza.client.base.presenter.MapPresenter;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapItem;
import com.garvoza.client.lib.mapapi.map.MapOptions;
import com.garvoza.client.lib.mapapi.map.MapOverlay;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图首页: 定位, 显示当前位置的地址和附近的司机
 */
public class MapActivity extends MVPActivity<MapPresenter, MapModel> implements MapContract.View,
        EMapView.MapReadyCallback {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.map_site)
    TextView siteView;
    @BindView(R2.id.map_view)
    EMapView mapView;
    private MapController map;
    /**
     * Markers drawn by the last showDrivers call, kept so the next call can remove them.
     */
    private List<MapOverlay> driverOverlays = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbar(toolbar, getString(R.string.app_name));
        mapView.setMyLocationEnabled(true);
        // The controller arrives later through onMapReady, not from this call.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapController mapController) {
        map = mapController;
        presenter.startLocating(this);
    }

    @OnClick(R2.id.map_locate)
    void locate() {
        presenter.startLocating(this);
    }

    @Override
    public void showDrivers(List<Driver> drivers, String priority) {
        // Old markers are removed first, so a refresh replaces the drivers instead of adding to
        // them, and an empty list clears all driver markers.
        for (MapOverlay overlay : driverOverlays) {
            overlay.remove();
        }
        driverOverlays.clear();
        for (Driver driver : drivers) {
            driverOverlays.add(map.createOverlay(new MapItem(new LatLng(driver.lat, driver.lng), driver.name, null)));
        }
    }

    /**
     * 10002: 正在获取当前位置的地址; 10004: 没有位置
     */
    @Override
    public void showState(int state) {
        // Only 10002 shows the locating text; every other value, not just 10004, shows the no-site
        // text.
        siteView.setText(state == 10002 ? R.string.base_site_locating : R.string.base_site_none);
    }

    @Override
    public void moveTo(double lat, double lng) {
        map.moveTo(lat, lng);
    }

    @Override
    public void onLocated(double lat, double lng, float direction) {
        // Draws the my-location point with its heading before the camera moves and the address
        // lookup starts.
        map.setLocationData(new MapOptions.MapOptionsBuilder().latitude(lat).longitude(lng).direction(direction).build());
        map.moveTo(lat, lng);
        presenter.reverseGeocode(lat, lng);
    }

    @Override
    public void showMessage(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void showSite(Site site) {
        // A Site with a null name, such as one after Site.clear, shows the no-site text; otherwise
        // name and address are joined by one space.
        siteView.setText(site.name == null ? getString(R.string.base_site_none) : site.name + " " + site.address);
    }
}
