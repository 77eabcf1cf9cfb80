/*
 * Base class for drawing a set of items on a map through a MapController. A subclass supplies the
 * items in createItems, and loadOverlays adds them to the stored list and creates one overlay per
 * stored item. clearOverlays removes every overlay, empties both lists and then calls
 * onOverlaysCleared. If loadOverlays runs again without a clear in between, the new items are
 * appended to the old ones and the earlier items get a second overlay.
 */
package com.garvoza.client.base.util;

import com.garvoza.client.lib.mapapi.model.OverlayOptions;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapItem;
import com.garvoza.client.lib.mapapi.map.MapOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class MapOverlayManager {

    protected MapController mapView;

    protected List<MapOverlay> overlays;
    private List<MapItem> items;

    /**
     * 加载需要在地图上显示的点的MapItem
     *
     * @return 需要在地图上显示的点的MapItem的list
     */
    protected abstract List<MapItem> createItems();

    public MapOverlayManager(MapController mapView) {
        this.mapView = mapView;
        if (items == null) {
            items = new ArrayList<>();
        }
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
    }

    public void loadOverlays() {
        if (mapView == null) {
            return;
        }
        // A null list from the subclass adds nothing.
        List<MapItem> mapItems = createItems();
        if (mapItems != null) {
            items.addAll(mapItems);
        }
        for (MapItem item : items) {
            MapOverlay overlay = mapView.createOverlay(item);
            overlays.add(overlay);
        }
    }

    public void clearOverlays() {
        if (mapView == null) {
            return;
        }
        for (MapOverlay overlay : overlays) {
            overlay.remove();
        }
        items.clear();
        overlays.clear();
        onOverlaysCleared();
    }

    /**
     * 清理Overlay列表后对这次清理操作的进行一些补充操作
     */
    protected abstract void onOverlaysCleared();

    public void refreshOverlay() {
        // Does nothing until loadOverlays has produced at least one item and overlay. A null
        // options object from the subclass is skipped.
        if (mapView == null || overlays.isEmpty() || items.isEmpty()) {
            return;
        }
        OverlayOptions overlayOptions = createOverlayOptions();
        if (overlayOptions != null) {
            mapView.addOverlay(overlayOptions);
        }
    }

    /**
     * 生成交给地图处理的元素
     */
    protected abstract OverlayOptions createOverlayOptions();
}
