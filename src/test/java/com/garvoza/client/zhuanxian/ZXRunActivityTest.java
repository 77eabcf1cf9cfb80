/*
 * Tests the zhuanxian running screen against a hand-built order row. setUp adds an order with
 * status 2 and driver details to StubServer's "orders" table, opens ZXRunActivity through the
 * router with its id and waits until the start address shows. The tests keep the row object they
 * added and change its status directly, then post XRunEvent, so the updates depend on the table
 * holding that same object. Menu actions are checked through the server's "urges" table, the toast
 * and the intents started on the Application or the Activity.
 */
package com.garvoza.client.zhuanxian;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.activity.CancelOrderActivity;
import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.zhuanxian.activity.ZXRunActivity;
import com.google.gson.JsonObject;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZXRunActivityTest {

    private StubServer server;
    private JsonObject order;
    private ZXRunActivity activity;
    private ActivityController<ZXRunActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        order = new JsonObject();
        // nextId gives the row an id from the server's own counter.
        order.addProperty("id", server.nextId());
        // Status 2 is the state in which the driver panel is expected to be visible.
        order.addProperty("status", 2);
        order.addProperty("startAddress", "天安门");
        order.addProperty("endAddress", "北京南站");
        order.addProperty("startLat", 39.9087);
        order.addProperty("startLng", 116.3975);
        order.addProperty("employId", 307);
        order.addProperty("employName", "吴师傅");
        order.addProperty("employNo", "D307");
        order.addProperty("employPhone", "13900000307");
        order.addProperty("carNumber", "京A10006");
        server.table("orders").add(order);
        // the route opens the screen with the order's id
        ARouter.getInstance().build("/zhuanxian/ZXRunActivity").withLong("orderId", order.get("id").getAsLong()).navigation();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ZXRunActivity.class, intent).setup();
        activity = controller.get();
        // The order is fetched asynchronously; a non-empty start address means the screen has
        // loaded it.
        Await.until(() -> text(R.id.tv_start).length() > 0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndTheDriverPanelByStatus() {
        assertEquals("北京南站", text(R.id.tv_to));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driver_container).getVisibility());
        // This screen uses a full-width colon, unlike the zhuanche screen, and the comparison is
        // exact.
        assertEquals("接单司机：吴师傅(D307)", text(R.id.tv_driver_info));
        assertEquals("车辆信息：京A10006", text(R.id.tv_car_info));

        // Status 1 hides the driver panel once the event has been handled.
        order.addProperty("status", 1);
        EventBus.getDefault().post(new XRunEvent());
        Await.until(() -> activity.findViewById(R.id.driver_container).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.driver_container).getVisibility());

        // Status 5 makes the screen finish.
        order.addProperty("status", 5);
        EventBus.getDefault().post(new XRunEvent());
        Await.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * Unlike choose in ZCRunningActivityTest, this does not idle the main looper before clicking.
     */
    private void select(int position) {
        Await.click(activity.findViewById(R.id.more));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void eachMenuActionAndCallingTheDriver() {
        // The phones are stored after the screen has opened; the tel: checks below expect these
        // numbers.
        new PrefsEditor().put("hot line phone", "010-61234567").put("emergency phone", "010-61230110").apply();
        Application app = RuntimeEnvironment.getApplication();
        select(0);
        // The urge is confirmed first by a row in "urges", then by the toast.
        Await.until(() -> !server.table("urges").isEmpty());
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已催促司机", ShadowToast.getTextOfLatestToast());

        select(1);
        // The cancel screen is started on the Application, while the phone picks below are started
        // on the Activity.
        Intent cancel = shadowOf(app).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(order.get("id").getAsLong(), cancel.getLongExtra("order_id", 0));
        // order_type 5 here against 2 on the zhuanche screen.
        assertEquals(5, cancel.getIntExtra("order_type", 0));

        select(2);
        assertEquals(Uri.parse("tel:010-61234567"), shadowOf(activity).getNextStartedActivity().getData());
        select(3);
        assertEquals(Uri.parse("tel:010-61230110"), shadowOf(activity).getNextStartedActivity().getData());

        // The driver's phone opens the dialer with ACTION_DIAL and the number from the order row.
        Await.click(activity.findViewById(R.id.img_phone));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000307"), dial.getData());
    }
}
