/*
 * A drawable entry in MapController's list; when made through createOverlay or addOverlay, exactly
 * one of item and options is non-null.
 */
package com.garvoza.client.lib.mapapi.map;

import com.garvoza.client.lib.mapapi.model.OverlayOptions;

/**
 * 加到地图上的一个覆盖物: 一个点(item)或一条折线(options)
 */
public class MapOverlay {

    public final MapItem item;
    public final OverlayOptions options;
    private final MapController controller;

    MapOverlay(MapController controller, MapItem item, OverlayOptions options) {
        this.controller = controller;
        this.item = item;
        this.options = options;
    }

    /**
     * 从地图上移除
     */
    public void remove() {
        // Drops this overlay from the controller's list and redraws; a second call finds nothing
        // to remove.
        controller.remove(this);
    }
}
