/*
 * Collects trip points in a pending list, hands them to the base overlay manager when addToMap
 * runs, and frames the camera around the drawn points plus the user's last location. Callers
 * clear, add points, call addToMap and then zoomToSpan, as both trip screens do. zoomToSpan counts
 * only overlays already on the map, so zooming before addToMap would leave the new points out of
 * the span.
 */
package com.garvoza.client.base.util;

import android.content.Context;

import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapItem;
import com.garvoza.client.lib.mapapi.map.MapOverlay;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.model.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程页的覆盖物: 起点、终点、司机等点先记下, addToMap时经loadOverlays变成地图上的覆盖物,
 * clear时经clearOverlays移除. 镜头取这些点和我的位置的范围.
 */
public class MapOverlayManager2 extends MapOverlayManager {

    /**
     * Points waiting for the next addToMap; createItems empties it.
     */
    private final List<MapItem> pending = new ArrayList<>();
    /**
     * Last user location, null until updateLocation is first called; once set, it is part of every
     * span.
     */
    private LatLng location;

    public MapOverlayManager2(MapController mapView) {
        super(mapView);
    }

    public void addStartMarker(double lat, double lng) {
        pending.add(new MapItem(new LatLng(lat, lng), "起", null));
    }

    public void addEndMarker(double lat, double lng) {
        pending.add(new MapItem(new LatLng(lat, lng), "终", null));
    }

    public void addMarker(Context context, double lat, double lng, int icon) {
        // Icon markers carry a drawable and no text label, the reverse of the start and end
        // markers.
        pending.add(new MapItem(new LatLng(lat, lng), null, context.getDrawable(icon)));
    }

    /**
     * 把记下的点加到地图上
     */
    public void addToMap() {
        loadOverlays();
    }

    /**
     * 移除地图上的点和还没加上的点
     */
    public void clear() {
        // Pending is cleared too, so points that were added but never shown do not appear on the
        // next addToMap.
        pending.clear();
        clearOverlays();
    }

    /**
     * 我的位置变了: 镜头重新取范围
     */
    public void updateLocation(LatLng latLng) {
        location = latLng;
        // Every location update reframes the camera, so frequent updates move the camera each
        // time.
        zoomToSpan();
    }

    /**
     * 镜头移到地图上的点和我的位置都看得到
     */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        // With no overlays and no location, the list passed to the map is empty.
        for (MapOverlay overlay : overlays) {
            points.add(overlay.item.position);
        }
        if (location != null) {
            points.add(location);
        }
        mapView.zoomToSpan(points);
    }

    @Override
    protected List<MapItem> createItems() {
        // A copy is returned before clearing, so the following clear does not empty the returned
        // list and each pending point is handed over once.
        List<MapItem> items = new ArrayList<>(pending);
        pending.clear();
        return items;
    }

    @Override
    protected void onOverlaysCleared() {
    }

    /**
     * 行程页只有点, 不另画覆盖物
     */
    @Override
    protected OverlayOptions createOverlayOptions() {
        return null;
    }
}
