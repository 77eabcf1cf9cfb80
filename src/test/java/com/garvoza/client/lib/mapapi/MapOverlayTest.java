/*
 * Exercises MapOverlayManager2 on a laid-out 800 by 800 EMapView. The map controller is obtained
 * synchronously by idling the main looper.
 */
package com.garvoza.client.lib.mapapi;

import android.os.Looper;

import com.garvoza.client.base.util.MapOverlayManager2;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 行程页的覆盖物: 每次重画先清掉旧的点, 镜头取点和我的位置的范围
 */
@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {

    @Test
    public void redrawReplacesMarkersAndCameraSpansThem() {
        EMapView view = new EMapView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 800, 800);
        MapController[] map = new MapController[1];
        view.getMapAsync(controller -> map[0] = controller);
        // Idling the main looper runs the map callback, so map[0] is set before it is used.
        shadowOf(Looper.getMainLooper()).idle();

        MapOverlayManager2 route = new MapOverlayManager2(map[0]);
        // The markers are drawn twice to check that clear removes the first pair, leaving two
        // overlays rather than four.
        for (int i = 0; i < 2; i++) {
            route.clear();
            route.addStartMarker(39.90, 116.30);
            route.addEndMarker(39.96, 116.40);
            route.addToMap();
            route.zoomToSpan();
        }
        assertEquals(2, map[0].getOverlays().size());
        // The camera centres on the midpoint of the markers: (39.90 + 39.96) / 2 = 39.93 and
        // (116.30 + 116.40) / 2 = 116.35.
        assertEquals(39.93, map[0].getCenter().latitude, 1e-9);
        assertEquals(116.35, map[0].getCenter().longitude, 1e-9);

        route.updateLocation(new LatLng(39.80, 116.35));
        // With my location at 39.80 the span runs from 39.80 to 39.96, and its centre is 39.88.
        assertEquals(39.88, map[0].getCenter().latitude, 1e-9);
    }
}
