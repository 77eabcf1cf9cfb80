/*
 * Tests the zhuanche running screen for an order placed on StubServer. setUp places the order with
 * ZhuanCheModelsTest.createOrder, stores the hot line and emergency phones, opens
 * ZCRunningActivity through the router with the order id and bookStatus 1, and waits until the
 * toolbar has a title. Status changes are made by editing the order row on the server and posting
 * XRunEvent; menu actions are picked from the popup under "more" and checked through the intents
 * they start. Each test gets a fresh server and activity, and tearDown takes the activity down
 * before stopping the server.
 */
package com.garvoza.client.zhuanche.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.zhuanche.R;
import com.garvoza.client.zhuanche.ZhuanCheModelsTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 专车行程页: 从路由打开服务器替身上下的单
 */
@RunWith(RobolectricTestRunner.class)
public class ZCRunningActivityTest {

    private StubServer server;
    private Application app;
    private ZCRunningActivity activity;
    private ActivityController<ZCRunningActivity> controller;
    /**
     * Id of the order placed in setUp; setStatus and the intent checks use it.
     */
    private long orderId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        orderId = ZhuanCheModelsTest.createOrder();
        // These are the numbers the tel: URIs in menuActionsAndCallDriver must match.
        new PrefsEditor().put("hot line phone", "010-61234567").put("emergency phone", "010-61230110").apply();
        ARouter.getInstance().build("/zhuanche/ZCRunningActivity").withLong("orderId", orderId).withInt("bookStatus", 1)
                .navigation();
        controller = Robolectric.buildActivity(ZCRunningActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        // The title is set asynchronously, so each test starts only once it is there.
        Await.until(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() != null);
    }

    @After
    public void tearDown() {
        // The activity goes through pause, stop and destroy before the server is stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Edits the order row in place and then posts XRunEvent; callers wait on the views afterwards,
     * so the change counts only once the screen has acted on the event.
     */
    private void setStatus(int status) {
        server.find("orders", "id", orderId).addProperty("status", status);
        EventBus.getDefault().post(new XRunEvent());
    }

    @Test
    public void driverPanelByStatusAndFinishWhenOver() {
        // Right after opening, the title reads as assigned, the driver panel is hidden and the
        // booking layout is shown.
        assertEquals("专车-已指派", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("天安门广场", text(R.id.tvStart));
        assertEquals(View.GONE, visibility(R.id.driverContainer));
        assertEquals(View.VISIBLE, visibility(R.id.yuyueLayout));

        // Status 2 swaps the panels: the driver panel appears with driver and car details and the
        // booking layout hides.
        setStatus(2);
        Await.until(() -> visibility(R.id.driverContainer) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.yuyueLayout));
        assertEquals("接单司机:李师傅(D301)", text(R.id.tvDriverInfo));
        assertEquals("京A10000(舒适型)", text(R.id.carInfo));

        // 一次定位后画出起点, 终点和司机的位置
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9055);
        fix.setLongitude(116.3976);
        // The fix goes through the shadowed LocationManager, as a device location update would.
        shadowOf(manager).simulateLocation(fix);
        MapController[] map = new MapController[1];
        ((EMapView) activity.findViewById(R.id.map)).getMapAsync(c -> map[0] = c);
        Await.until(() -> map[0] != null && map[0].getOverlays().size() == 3);
        // 39.91 matches neither the fix nor the start (39.9055) nor the end (39.8946), so the
        // third overlay is not placed at the device position or either site.
        assertEquals(39.91, map[0].getOverlays().get(2).item.position.latitude, 1e-9);

        // Status 5 makes the screen finish itself and show a toast.
        setStatus(5);
        Await.until(activity::isFinishing);
        assertEquals("行程已结束", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the menu, clicks the item at position and returns whatever intent that started, or
     * null.
     */
    private Intent choose(int position) {
        // ButterKnife的点击在主线程空闲后才再接受
        shadowOf(Looper.getMainLooper()).idle();
        Await.click(activity.findViewById(R.id.more));
        // The popup is looked up on the Application, where Robolectric records the latest one.
        shadowOf(app).getLatestListPopupWindow().performItemClick(position);
        return next();
    }

    // 界面打开的记在Activity上, 路由打开的记在Application上
    private Intent next() {
        // The activity is checked first, so an intent started from the screen wins over one
        // started through the router.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuActionsAndCallDriver() {
        // The first item starts nothing; its toast arrives later, hence the wait.
        assertEquals(null, choose(0));
        Await.until(() -> "已催促司机".equals(ShadowToast.getTextOfLatestToast()));

        Intent cancel = choose(1);
        assertEquals(orderId, cancel.getLongExtra("order_id", 0));
        // order_type is 2 here, while the zhuanxian screen sends 5.
        assertEquals(2, cancel.getIntExtra("order_type", 0));
        assertEquals("tel:010-61234567", choose(2).getData().toString());
        assertEquals("tel:010-61230110", choose(3).getData().toString());

        // Item 4 opens a dialog instead of an intent; the share intent only starts after its
        // second entry is clicked.
        assertEquals(null, choose(4));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent share = next();
        // The shared text must end with the order id after a slash.
        assertTrue(share.getPackage().equals("com.tencent.mm") && share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + orderId));

        // Idled again for the same reason as in choose before the call button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Await.click(activity.findViewById(R.id.callDriver));
        assertEquals("tel:13900000301", next().getData().toString());
    }
}
