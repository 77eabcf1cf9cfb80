/*
 * Map screen: initData starts async map setup and asks the presenter for events and server time.
 * Once the map is ready, it centers on the last position saved in preferences and asks for nearby
 * drivers. The presenter answers through the View methods, which fill the text views, redraw
 * driver markers or show a toast. Tapping the start or destination field asks the presenter for
 * that site, which comes back through showSite.
 */
package com.garvoza.client.zhuanche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.util.DateFormatter;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.widget.DialogUtil;
import com.garvoza.client.zhuanche.R;
import com.garvoza.client.zhuanche.R2;
import com.garvoza.client.zhuanche.contract.MapZCContract;
import com.garvoza.client.zhuanche.model.MapZCModel;
import com.garvoza.client.zhuanche.presenter.MapZCPresenter;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 专车地图: 附近的司机, 起点和终点, 活动, 最早的预约时间
 */
@Route(path = "/zhuanche/MapZCActivity")
public class MapZCActivity extends MVPActivity<MapZCPresenter, MapZCModel> implements MapZCContract.View,
        EMapView.MapReadyCallback {

    @BindView(R2.id.map)
    EMapView mapView;
    @BindView(R2.id.tvStart)
    TextView tvStart;
    @BindView(R2.id.tvTo)
    TextView tvTo;
    @BindView(R2.id.tvTime)
    TextView tvTime;
    @BindView(R2.id.tvEvents)
    TextView tvEvents;
    private MapOverlayManager2 overlays;

    @Override
    protected int getLayoutId() {
        return R.layout.zc_activity_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onMapReady runs later, so the driver lookup waits for the map while the two presenter
        // loads start right away.
        mapView.getMapAsync(this);
        presenter.loadEvents();
        presenter.loadServerTime();
    }

    @Override
    public void onMapReady(MapController mapController) {
        // Created before searchNearbyDrivers, so it is already set when driver results come back.
        overlays = new MapOverlayManager2(mapController);
        Preferences preferences = new Preferences();
        // Stored as float and widened to double; if nothing is stored, both read 0 and the map
        // centers on 0,0.
        double lat = preferences.getFloat("lat", 0.0F);
        double lng = preferences.getFloat("lng", 0.0F);
        mapController.moveTo(lat, lng);
        presenter.searchNearbyDrivers(lat, lng);
    }

    @OnClick(R2.id.tvStart)
    void chooseStart() {
        presenter.useStartSite();
    }

    @OnClick(R2.id.tvTo)
    void chooseEnd() {
        presenter.useEndSite();
    }

    @Override
    public void showDrivers(List<Driver> drivers) {
        // Old markers are cleared first, and a null list still reaches addToMap.
        overlays.clear();
        if (drivers != null) {
            for (Driver driver : drivers) {
                overlays.addMarker(this, driver.lat, driver.lng, R.mipmap.zc);
            }
        }
        overlays.addToMap();
    }

    @Override
    public void showEvents(List<Event> events) {
        // A null list counts as 0 events.
        tvEvents.setText(getString(R.string.zc_events, events == null ? 0 : events.size()));
    }

    /**
     * Type 1 fills the start field; any other value fills the destination field.
     */
    @Override
    public void showSite(Site site, int type) {
        (type == 1 ? tvStart : tvTo).setText(site.name);
    }

    @Override
    public void showDeadline(long time) {
        // Shows only the hour and minute in 24-hour form, for example 14:05.
        tvTime.setText(getString(R.string.zc_deadline, DateFormatter.format(time, "HH:mm")));
    }

    @Override
    public void showError(String msg) {
        DialogUtil.show(this, msg);
    }
}
