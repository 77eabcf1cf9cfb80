/*
 * Drives the base module's screens under Robolectric against a StubServer and checks both what the
 * screens show and the rows the server recorded. Before each test the server is started on port 0
 * and its base URL is written into AppConfig.apiBaseUrl, so every request a screen makes goes
 * there. The helpers work alongside Await's polling: fix() simulates a GPS fix, idle() advances
 * the main looper clock, and count() reads list sizes. Each test follows one flow: splash to map,
 * map location and push binding, adding an address, choosing a site, and cancelling an order.
 */
package com.garvoza.client.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.activity.AddAddressActivity;
import com.garvoza.client.base.activity.CancelOrderActivity;
import com.garvoza.client.base.activity.ChoiceSiteActivity;
import com.garvoza.client.base.activity.MapActivity;
import com.garvoza.client.base.activity.SplashActivity;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * base的界面经Presenter、Model走到服务器的替身: 每件事一个测试
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * A new server is started for each test and stopped after it, so rows added in one test are
     * not seen by the next.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so baseUrl() can only be read after start(). It
        // must reach AppConfig before any screen is built.
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 设备在天安门附近定位 */
    static void fix() {
        // The permission is granted before the fix is simulated. The coordinates 39.9087, 116.3975
        // come back later as the stored "lat" and as the nearby site the map test expects.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Runs every main-looper task scheduled within the next ms milliseconds of Robolectric time.
     * The tests use it to let delayed work fire: 500–600 ms after a keyword change, 20 s on the
     * map.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A missing adapter counts as zero rows, so Await.until(count(list) > 0) can poll before the
     * screen has attached an adapter.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void launcherLoadsSettingsThenOpensTheHomeMap() {
        fix();
        // Resolving an explicit launcher intent through the package manager checks that the
        // manifest makes SplashActivity the entry point.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen finishes only after its work completes, and only then is its next
        // started activity read.
        Await.until(splash::isFinishing);
        assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // These values are the settings the splash load wrote for the simulated fix's city.
        Preferences p = new Preferences();
        assertEquals("北京", p.getString("city", null));
        assertEquals(1L, p.getLong("companyId", 0));
        assertTrue(p.getBoolean("service_zhuanche", false));
    }

    @Test
    public void homeMapLocatesNamesTheSiteAndBindsPushAfterSignIn() {
        fix();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        TextView site = map.findViewById(R.id.map_site);
        // The site text fills in asynchronously, so the wait checks only the prefix and the exact
        // text is asserted after.
        Await.until(() -> site.getText().toString().startsWith("天安门"));
        assertEquals("天安门广场 东城区东长安街", site.getText().toString());
        // A delta of 0 holds because the value is stored as a float and 39.9087f rounds the same
        // way.
        assertEquals(39.9087f, new Preferences().getFloat("lat", 0), 0);
        // Signing in from outside the screen, with the phone stored encrypted, is what lets the
        // map bind push for member 501.
        new PrefsEditor().put("login", true).put("phone", CryptoUtil.encrypt("13800000001", CryptoUtil.key)).apply();
        // Twenty seconds of looper time lets the map's delayed push work run after the sign-in.
        idle(20_000);
        // The wait passes once no "clientid" preference is stored. After that exactly one binding
        // row must exist.
        Await.until(() -> new Preferences().getString("clientid", null) == null);
        assertEquals(1, server.table("pushBindings").size());
        JsonObject binding = server.table("pushBindings").get(0);
        assertEquals(501, binding.get("memberId").getAsLong());
        assertTrue(binding.get("clientId").getAsString().length() > 0);
    }

    @Test
    public void addAddressSearchesTheCityAndAddsThePickedSite() {
        // The stored memberID becomes the row's passengerId, which is 501 below.
        new PrefsEditor().put("memberID", 501L).apply();
        Intent intent = new Intent(app, AddAddressActivity.class).putExtra("city", "北京");
        AddAddressActivity screen = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.site_keyword)).setText("火车站");
        ListView list = screen.findViewById(R.id.site_list);
        // Lets the delayed search triggered by the keyword run before polling the list.
        idle(600);
        Await.until(() -> count(list) > 0);
        // 上海火车站不在北京
        assertEquals(1, count(list));
        // Each adapter item is the site name and its address joined by a newline.
        assertEquals("北京火车站\n东城区毛家湾胡同甲13号", list.getAdapter().getItem(0));
        // A click at position 0 with a null view picks the first site. The screen then adds it on
        // the server and finishes.
        list.performItemClick(null, 0, 0);
        Await.until(screen::isFinishing);
        JsonObject row = server.table("addresses").get(0);
        assertEquals("北京火车站", row.get("address").getAsString());
        assertEquals(501, row.get("passengerId").getAsLong());
        assertEquals(39.9029, row.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void choiceSiteListsNearbySearchesSuggestsAndFallsBackWhenCleared() {
        Intent intent = new Intent(app, ChoiceSiteActivity.class).putExtra("city", "北京")
                .putExtra("lat", 39.9087).putExtra("lng", 116.3975);
        ChoiceSiteActivity screen = Robolectric.buildActivity(ChoiceSiteActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.site_list);
        TextView suggestions = screen.findViewById(R.id.site_suggestions);
        // With lat/lng extras and no keyword, the list shows nearby sites. Their count is kept to
        // compare after the keyword is cleared.
        Await.until(() -> count(list) > 0);
        int nearby = count(list);
        assertEquals("天安门广场\n东城区东长安街", list.getAdapter().getItem(0));

        EditText keyword = screen.findViewById(R.id.site_keyword);
        keyword.setText("故宫");
        idle(500);
        // Waits for both results: the list narrowed to one match and the suggestion view filled.
        Await.until(() -> count(list) == 1 && suggestions.length() > 0);
        assertEquals("故宫博物院\n东城区景山前街4号", list.getAdapter().getItem(0));
        assertEquals("故宫博物院", suggestions.getText().toString());

        // 清空关键字时回到附近的地点
        keyword.setText("");
        // This is asserted with no idle or wait, so clearing the keyword must restore the nearby
        // list at once.
        assertEquals(nearby, count(list));
    }

    @Test
    public void cancelOrderFromItsRouteCancelsWithTheCause() {
        // The server updates this same JsonObject in place, which is why status -1 is read back
        // from order itself.
        JsonObject order = new JsonObject();
        order.addProperty("id", 9001);
        order.addProperty("status", 1);
        server.table("orders").add(order);
        // The route's navigation() result is cast to an Intent and used to build the activity, so
        // order_id and order_type arrive as route extras.
        Intent intent = (Intent) ARouter.getInstance().build("/base/CancelOrderActivity")
                .withLong("order_id", 9001).withInt("order_type", 2).navigation();
        CancelOrderActivity screen = Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.cancel_cause)).setText("行程有变");
        Await.click(screen.findViewById(R.id.cancel_confirm));
        Await.until(screen::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, order.get("status").getAsInt());
        JsonObject cancel = server.table("cancels").get(0);
        assertEquals("行程有变", cancel.get("cause").getAsString());
        // kind 2 echoes the order_type extra passed through the route.
        assertEquals(2, cancel.get("kind").getAsInt());
    }
}
