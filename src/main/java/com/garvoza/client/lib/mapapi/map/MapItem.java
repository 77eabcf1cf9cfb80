/*
 * Immutable value holding a marker's position, title and optional icon;
 * MapController.createOverlay wraps it in a MapOverlay.
 */
package com.garvoza.client.lib.mapapi.map;

import android.graphics.drawable.Drawable;

import com.garvoza.client.lib.mapapi.model.LatLng;

/**
 * 地图上的一个点: 位置, 标题, 图标(为null时画成圆点加标题)
 */
public class MapItem {

    public final LatLng position;
    public final String title;
    public final Drawable icon;

    public MapItem(LatLng position, String title, Drawable icon) {
        this.position = position;
        this.title = title;
        this.icon = icon;
    }
}
