/*
 * Robolectric tests of the three freight screens backed by a StubServer. Screens are opened either
 * from an ARouter Postcard, whose navigation result is used as the Intent, or from a plain Intent.
 * They are then driven by clicks, a simulated GPS fix and an EventBus event while Await polls for
 * view or map changes. setUp stores member, company and a last location in preferences before any
 * screen opens. Controllers opened through open are recorded so tearDown can destroy them before
 * stopping the server.
 */
package com.garvoza.client.freight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.freight.activity.FreightActivity;
import com.garvoza.client.freight.activity.HYRunActivity;
import com.garvoza.client.freight.activity.MapHYActivity;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.util.NumberUtil;
import com.garvoza.client.lib.util.PrefsEditor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.garvoza.client.freight.FreightModelsTest.way;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 货运的三个页面: 地图, 预估, 进行中的订单
 */
@RunWith(RobolectricTestRunner.class)
public class FreightScreensTest {

    private StubServer server;
    /**
     * Only controllers created by open are listed here. The FreightActivity test builds its own
     * controller and does not add it.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        new PrefsEditor().put("memberID", 501L).put("companyId", 1L).put("lat", 39.98f).put("lng", 116.31f).apply();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T open(Postcard card, Class<T> type) {
        // setup creates, starts and resumes the activity before it is recorded for teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, (Intent) card.navigation()).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The map controller arrives through a callback, so it is stored in a one-slot array and the
     * helper blocks until it is set.
     */
    private static MapController map(Activity a) {
        MapController[] map = new MapController[1];
        ((EMapView) a.findViewById(R.id.hy_map)).getMapAsync(c -> map[0] = c);
        Await.until(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mapShowsTypesEventsAndTheChosenTypesDrivers() {
        MapHYActivity a = open(ARouter.getInstance().build("/freight/MapHYActivity"), MapHYActivity.class);
        LinearLayout types = a.findViewById(R.id.hy_types);
        // Two type views and a filled events label together mean both loads have finished.
        Await.until(() -> types.getChildCount() == 2 && text(a, R.id.hy_events).length() > 0);
        assertEquals("1个活动", text(a, R.id.hy_events));
        // Choosing the first type loads its drivers, which gives a single driver overlay at
        // latitude 39.98.
        Await.click(types.getChildAt(0));
        MapController map = map(a);
        Await.until(() -> !map.getOverlays().isEmpty());
        assertEquals(1, map.getOverlays().size());
        assertEquals(39.98, map.getOverlays().get(0).item.position.latitude, 0);
    }

    @Test
    public void estimateShowsTheBudgetWithTheSelectedCoupon() {
        // Area 41 and the two way points go in as extras. The screen routes between the points and
        // then asks for an estimate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreightActivity.class).putExtra("areaId", 41L)
                .putExtra("departure", way(39.9055, 116.3976)).putExtra("destination", way(39.8652, 116.3786));
        FreightActivity a = Robolectric.buildActivity(FreightActivity.class, intent).setup().get();
        Await.until(() -> text(a, R.id.hy_coupon).length() > 0);
        // 路线一段, 30 km/h; 小面包车: 30 + 每公里3 + 每分钟0.5
        double d = StubServer.distance(39.9055, 116.3976, 39.8652, 116.3786);
        double km = NumberUtil.round(Math.round(d) / 1000.0, 2);
        double budget = Math.round((30 + km * 3 + Math.round(d / (30 / 3.6)) / 60 * 0.5) * 100) / 100.0;
        assertEquals("使用8.0折优惠券", text(a, R.id.hy_coupon));
        // The 8.0 discount coupon is selected first. The shown price subtracts the integer part of
        // 20% of the budget: a budget of 45.37 shows 45.37 - 9, rounded to 36.4.
        assertEquals("预估" + NumberUtil.round(budget - (int) (budget * 0.2), 1) + "元", text(a, R.id.hy_money));

        // After the click the label names the 10-off coupon, and the price becomes the budget
        // minus 10.
        Await.click(a.findViewById(R.id.hy_coupon));
        Await.until(() -> text(a, R.id.hy_coupon).startsWith("使用10"));
        assertEquals("预估" + NumberUtil.round(budget - 10, 1) + "元", text(a, R.id.hy_money));
    }

    @Test
    public void runningShowsOrderRouteAndDriverRemindsAndRefreshes() {
        // The order goes straight into the orders table with an id from nextId, status 2 and
        // driver 305, so no create call is needed.
        JsonObject order = JsonParser.parseString("{\"id\":" + server.nextId() + ",\"status\":2,\"startAddress\":\"天安门广场\","
                + "\"endAddress\":\"北京南站\",\"startLat\":39.9055,\"startLng\":116.3976,\"endLat\":39.8652,\"endLng\":116.3786,"
                + "\"employId\":305,\"employName\":\"孙师傅\",\"carNumber\":\"京A10004\",\"wayPoints\":[{\"lat\":39.9055,"
                + "\"lng\":116.3976},{\"lat\":39.8652,\"lng\":116.3786}]}").getAsJsonObject();
        server.table("orders").add(order);
        HYRunActivity a = open(ARouter.getInstance().build("/freight/HYRunActivity")
                .withLong("orderId", order.get("id").getAsLong()), HYRunActivity.class);
        Await.until(() -> text(a, R.id.hy_start).length() > 0);
        assertEquals("孙师傅 京A10004", text(a, R.id.hy_driver));
        MapController map = map(a);
        // Before any location fix there is one overlay, and it carries options.
        Await.until(() -> map.getOverlays().size() == 1);
        assertNotNull(map.getOverlays().get(0).options);

        // 我的位置来了: 再取司机的位置, 地图上有路线、起终点和司机
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager manager = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // The fix makes the screen fetch the driver place, which ends with four overlays.
        Await.until(() -> map.getOverlays().size() == 4);
        assertEquals(4, map.getOverlays().size());

        Await.click(a.findViewById(R.id.hy_remind));
        Await.until(() -> "已催促司机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(305, server.table("reminds").get(0).get("employId").getAsLong());

        // The status is changed on the JsonObject that was added to the table, and then an
        // XRunEvent is posted. The screen is expected to reload and finish.
        order.addProperty("status", 5);
        EventBus.getDefault().post(new XRunEvent());
        Await.until(a::isFinishing);
        assertTrue(a.isFinishing());
    }
}
