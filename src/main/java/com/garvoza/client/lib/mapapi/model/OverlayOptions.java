/*
 * Polyline points, added directly to the final mutable list.
 */
package com.garvoza.client.lib.mapapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 交给地图画的一条折线
 */
public class OverlayOptions {

    public final List<LatLng> points = new ArrayList<>();
}
