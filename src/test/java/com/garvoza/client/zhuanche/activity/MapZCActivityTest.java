/*
 * Opens the zhuanche map screen through the router with a stored position and city, then waits for
 * the map's overlays, the earliest departure time and the event count to load from StubServer.
 * Tapping the start and end fields must fill them with place names.
 */
package com.garvoza.client.zhuanche.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.zhuanche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 专车地图: 附近的司机, 起终点, 活动, 最早出发时间
 */
@RunWith(RobolectricTestRunner.class)
public class MapZCActivityTest {

    @Test
    public void showsDriversSitesEventsAndDeadline() throws Exception {
        StubServer server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        // Position and city are stored before the screen is built.
        new PrefsEditor().put("lat", 39.91f).put("lng", 116.40f).put("city", "北京").apply();
        // The router starts the Activity on the Application, so the intent is taken from there to
        // build the screen with the extras the router set.
        ARouter.getInstance().build("/zhuanche/MapZCActivity").navigation();
        MapZCActivity activity = Robolectric.buildActivity(MapZCActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A one-element array holds the controller, because the lambda below cannot assign a local
        // variable.
        MapController[] map = new MapController[1];
        ((EMapView) activity.findViewById(R.id.map)).getMapAsync(c -> map[0] = c);
        TextView time = activity.findViewById(R.id.tvTime);
        TextView events = activity.findViewById(R.id.tvEvents);
        // Everything loads asynchronously, so one wait covers all four conditions before any
        // assertion runs.
        Await.until(() -> map[0] != null && map[0].getOverlays().size() == 2 && time.length() > 0 && events.length() > 0);
        // Only the format is checked, since the time shown depends on the clock.
        assertTrue(time.getText().toString().matches("最早\\d\\d:\\d\\d出发"));
        // 进行中且在业务页展示的专车活动: 11, 14
        assertEquals("2个活动", events.getText().toString());

        TextView start = activity.findViewById(R.id.tvStart);
        TextView end = activity.findViewById(R.id.tvTo);
        // Both fields are clicked first and then awaited together, so the check does not depend on
        // which one is filled first.
        Await.click(start);
        Await.click(end);
        Await.until(() -> "北京首都国际机场".contentEquals(start.getText()) && "北京火车站".contentEquals(end.getText()));
        server.stop();
    }
}
