/*
 * Robolectric tests of DJRunActivity against a StubServer. Each test creates a real order through
 * MapDJModel and opens the trip screen for it. It then drives the screen with simulated GPS fixes,
 * a button click and a push message, and polls with Await until the UI or server state changes.
 * The open helper must run first because it starts the server, points AppConfig at it and stores
 * the member id. The fix helper feeds the shadow LocationManager. There is no @After, so each test
 * stops its own controller and server at the end.
 */
package com.garvoza.client.daijia.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.widget.TextView;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.mpush.RunInfoProto;
import com.garvoza.client.base.mpush.XKMReceiver;
import com.garvoza.client.daijia.R;
import com.garvoza.client.daijia.model.MapDJModel;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOverlay;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 行程页: 订单和司机, 定位后地图上有我的位置和司机, 催促司机, 行程推送后重新加载, 停下再回来后接着定位
 */
@RunWith(RobolectricTestRunner.class)
public class DJRunActivityTest {

    /**
     * Started in open for each test and stopped at the end of each test.
     */
    private StubServer server;
    /**
     * Order id created in open. It goes into the Intent and is later used to find the order row
     * and to build the push.
     */
    private long id;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The steps must run in this order: server and base URL before any request, memberID before
     * createOrder, and the order before the Intent that carries its id. The helper waits until the
     * order text view is filled, so callers see loaded data.
     */
    private ActivityController<DJRunActivity> open() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        new PrefsEditor().put("memberID", 501L).apply();
        id = Await.value(new MapDJModel().createOrder(
                com.garvoza.client.daijia.model.DJModelsTest.site("天安门广场", 39.9055, 116.3976), null,
                0, 58.5, 0, null)).orderId;
        Intent intent = new Intent(app, DJRunActivity.class).putExtra("orderId", id);
        ActivityController<DJRunActivity> controller = Robolectric.buildActivity(DJRunActivity.class, intent).setup();
        TextView order = controller.get().findViewById(R.id.dj_order);
        Await.until(() -> order.getText().length() > 0);
        return controller;
    }

    /**
     * Time is in milliseconds and is copied to elapsed-realtime nanos: 1000 ms becomes
     * 1,000,000,000 ns. Successive fixes therefore carry later times on both clocks.
     */
    private void fix(double lat, double lng, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(time * 1_000_000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void showsOrderDriverAndLocationRemindsAndRefreshesOnTripPush() throws Exception {
        ActivityController<DJRunActivity> controller = open();
        DJRunActivity activity = controller.get();
        TextView order = activity.findViewById(R.id.dj_order);
        // The 58.5 passed to createOrder is shown with two decimals. The driver label includes
        // driver id 303, whom the server assigned.
        assertTrue(order.getText().toString().contains("58.50"));
        assertTrue(order.getText().toString().contains("赵师傅(D303)"));

        // 设备定位后: 我的位置和司机的位置(起点和司机两个点)
        MapController[] map = new MapController[1];
        ((EMapView) activity.findViewById(R.id.dj_map)).getMapAsync(m -> map[0] = m);
        fix(39.91, 116.40, 1000);
        // Two overlays: the device position first, then the driver. The driver marker at index 1
        // sits at the driver's stored latitude 39.905, not at the fix.
        Await.until(() -> map[0] != null && map[0].getOverlays().size() == 2);
        MapOverlay driver = map[0].getOverlays().get(1);
        assertEquals(39.905, driver.item.position.latitude, 1e-9);

        Await.click(activity.findViewById(R.id.dj_remind));
        // The remind is checked on both sides: a row in the server's reminds table and the toast
        // in the UI.
        Await.until(() -> !server.table("reminds").isEmpty());
        Await.until(() -> "已催促司机".equals(ShadowToast.getTextOfLatestToast()));

        // 订单取消后推送行程信息: 行程已结束
        server.find("orders", "id", id).addProperty("status", -1);
        // The push is built in the layers the receiver unwraps. Protobuf RunInfo bytes are
        // Base64-encoded without line breaks into a content field. That JSON goes as a string into
        // payload, and the outer JSON travels as UTF-8 bytes in the push_message extra.
        byte[] info = RunInfoProto.RunInfo.newBuilder().setOrderId(id).setOrderStatus(-1).build().toByteArray();
        String payload = new JSONObject().put("content", Base64.encodeToString(info, Base64.NO_WRAP)).toString();
        byte[] message = new JSONObject().put("payload", payload).toString().getBytes(StandardCharsets.UTF_8);
        new XKMReceiver().onReceive(app, new Intent("com.mpush.MESSAGE_RECEIVED").putExtra("push_message", message));
        // After the reload the activity finishes itself, and the last toast is the trip-ended
        // message.
        Await.until(activity::isFinishing);
        assertEquals("行程已结束", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void screenShownAgainGoesOnLocating() throws Exception {
        ActivityController<DJRunActivity> controller = open();
        fix(39.93, 116.45, 1000);
        // Fixes are stored as float preferences, so the check compares against 39.93f rather than
        // the double.
        Await.until(() -> new Preferences().getFloat("lat", 0) == 39.93f);
        // A full stop and restart cycle. The next fix carries a later time (12,000 ms), and it
        // must still reach the preferences after the screen resumes.
        controller.pause().stop().restart().start().resume();
        fix(39.94, 116.46, 12_000);
        Await.until(() -> new Preferences().getFloat("lat", 0) == 39.94f);
        assertEquals(39.94f, new Preferences().getFloat("lat", 0), 0);
        controller.pause().stop().destroy();
        server.stop();
    }
}
