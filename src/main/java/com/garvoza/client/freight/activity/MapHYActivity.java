/*
 * Freight home screen: setup asks the presenter for events and truck types, and each truck type
 * becomes a tappable text row. A tap asks the presenter for drivers of that type around the last
 * saved position, and they are drawn as markers on the map. The map controller arrives later
 * through onMapReady, which creates the overlay manager that showDrivers needs, so driver results
 * that come back before that are dropped. Presenter errors, and a BizException thrown while the
 * truck-type load starts, end up in showError as a dialog.
 */
package com.garvoza.client.freight.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.freight.R;
import com.garvoza.client.freight.contract.MapHYContract;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.freight.model.MapHYModel;
import com.garvoza.client.freight.presenter.MapHYPresenter;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.widget.DialogUtil;

import java.util.List;

/**
 * 货运首页: 车型, 选中车型附近的司机(地图上), 活动
 */
@Route(path = "/freight/MapHYActivity")
public class MapHYActivity extends MVPActivity<MapHYPresenter, MapHYModel>
        implements MapHYContract.MHYView, EMapView.MapReadyCallback {

    /**
     * Receives one TextView per truck type and is emptied again on each showFreightTypes call.
     */
    private LinearLayout types;
    private TextView events;
    /**
     * Null until onMapReady runs, and showDrivers returns early while it is null.
     */
    private MapOverlayManager2 driverOverlay;

    @Override
    protected int getLayoutId() {
        return R.layout.hy_activity_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        types = findViewById(R.id.hy_types);
        events = findViewById(R.id.hy_events);
        ((EMapView) findViewById(R.id.hy_map)).getMapAsync(this);
        // getMapAsync only posts its callback to the main looper, so these loads start before
        // onMapReady has run.
        presenter.loadEvents();
        try {
            presenter.loadFreightTypes();
        } catch (BizException e) {
            // 没有公司id时, 车型在调用时就失败了
            showError(e.getMessage());
        }
    }

    @Override
    public void onMapReady(MapController controller) {
        driverOverlay = new MapOverlayManager2(controller);
    }

    @Override
    public void showFreightTypes(List<FreightType> freightTypes) {
        // Emptying first keeps repeated results from stacking rows, and a null list leaves the
        // container empty.
        types.removeAllViews();
        if (freightTypes == null) {
            return;
        }
        for (final FreightType type : freightTypes) {
            TextView item = new TextView(this);
            item.setText(type.truckTypeName);
            item.setPadding(24, 24, 24, 24);
            // 在上次定位的地方找这种车型的司机
            item.setOnClickListener(v -> {
                Preferences preferences = new Preferences();
                // Both coordinates fall back to 0 when no position was saved, so the query is then
                // made at latitude 0, longitude 0. areaId is the truck type id of the tapped row.
                presenter.loadDrivers(preferences.getFloat("lat", 0), preferences.getFloat("lng", 0), type.areaId);
            });
            types.addView(item);
        }
    }

    @Override
    public void showDrivers(List<Driver> drivers) {
        if (driverOverlay == null) {
            return;
        }
        // A result that gets past the null check runs clear, then one addMarker per driver, then
        // addToMap and zoomToSpan. A null list still runs these calls, with no markers added.
        driverOverlay.clear();
        if (drivers != null) {
            for (Driver driver : drivers) {
                driverOverlay.addMarker(this, driver.lat, driver.lng, R.mipmap.zc);
            }
        }
        driverOverlay.addToMap();
        driverOverlay.zoomToSpan();
    }

    @Override
    public void showEvents(List<Event> list) {
        // The event count fills the format argument of R.string.hy_events. A null list counts as
        // 0.
        events.setText(getString(R.string.hy_events, list == null ? 0 : list.size()));
    }

    @Override
    public void showError(String msg) {
        DialogUtil.show(this, msg);
    }
}
