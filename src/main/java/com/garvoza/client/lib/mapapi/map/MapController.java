/*
 * Keeps one EMapView's camera (center and zoom), its my-location data and its overlay list. After
 * each change made through these methods it calls the view's invalidate so the view redraws.
 * Overlays are built only here, and each one keeps this controller so MapOverlay.remove can come
 * back to it. zoomToSpan works out a zoom from the points' bounding box and the view size, then
 * recenters through moveTo, which triggers the redraw.
 */
package com.garvoza.client.lib.mapapi.map;

import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.model.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器: 保存镜头(中心和缩放级别)、我的位置数据和覆盖物, 有变化时让EMapView重画
 */
public class MapController {

    /**
     * Upper limit for zoomToSpan, so a very small span cannot zoom in without bound.
     */
    private static final float MAX_ZOOM = 19;

    private final EMapView view;
    final List<MapOverlay> overlays = new ArrayList<>();
    LatLng center = new LatLng(0, 0);
    float zoom = 15;
    MapOptions locationData;

    MapController(EMapView view) {
        this.view = view;
    }

    public MapOverlay createOverlay(MapItem item) {
        return add(new MapOverlay(this, item, null));
    }

    public MapOverlay addOverlay(OverlayOptions options) {
        return add(new MapOverlay(this, null, options));
    }

    private MapOverlay add(MapOverlay overlay) {
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(MapOverlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /**
     * Returns the live list; adding or removing through it skips invalidate, so no redraw is
     * requested.
     */
    public List<MapOverlay> getOverlays() {
        return overlays;
    }

    /**
     * 我的位置和朝向
     */
    public void setLocationData(MapOptions options) {
        locationData = options;
        view.invalidate();
    }

    /**
     * 镜头中心移到这里
     */
    public void moveTo(double lat, double lng) {
        center = new LatLng(lat, lng);
        view.invalidate();
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * 镜头移到这些点的外接矩形中心, 并缩放到在地图上都看得到(地图还没有大小时只移动)
     */
    public void zoomToSpan(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        // Each bound starts at the opposite extreme so the first point sets all four.
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        // The larger of the two extents in degrees, so the wider side decides the zoom.
        double span = Math.max(north - south, east - west);
        int size = Math.min(view.getWidth(), view.getHeight());
        // Example: smaller side 1000 px and span 0.01 gives log2(1000*0.8*360/2.56) = log2(112500)
        // ≈ 16.78; a span of 0.001 gives about 20.1 and is capped at 19. A single point (span 0)
        // or an unmeasured view keeps the old zoom.
        if (span > 0 && size > 0) {
            // 缩放级别z时一度占 256 * 2^z / 360 像素, 留出两成边距
            zoom = (float) Math.min(MAX_ZOOM, Math.log(size * 0.8 * 360 / (256 * span)) / Math.log(2));
        }
        moveTo((south + north) / 2, (west + east) / 2);
    }
}
