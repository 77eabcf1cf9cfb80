package com.garvoza.client.daijia.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.daijia.R;
import com.garvoza.client.daijia.model.MapDJModel;
import com.garvoza.client.lib.mapapi.map.EMapView;
import com.garvoza.client.lib.mapapi.map.MapController;
import com.garvoza.client.lib.mapapi.map.MapOverlay;
import com.garvoza.client.lib.util.PrefsEditor;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 行程页: 订单和司机, 定位后地图上有我的位置和司机, 催促司机, 订单变化后重新加载
 */
@RunWith(RobolectricTestRunner.class)
public class DJRunActivityTest {

    @Test
    public void showsOrderDriverAndLocationRemindsAndRefreshes() throws Exception {
        StubServer server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        new PrefsEditor().put("memberID", 501L).apply();
        long id = Await.value(new MapDJModel().createOrder(
                com.garvoza.client.daijia.model.DJModelsTest.site("天安门广场", 39.9055, 116.3976), null,
                0, 58.5, 0, null)).orderId;

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DJRunActivity.class).putExtra("orderId", id);
        ActivityController<DJRunActivity> controller = Robolectric.buildActivity(DJRunActivity.class, intent).setup();
        DJRunActivity activity = controller.get();
        TextView order = activity.findViewById(R.id.dj_order);
        Await.until(() -> order.getText().length() > 0);
        assertTrue(order.getText().toString().contains("58.50"));
        assertTrue(order.getText().toString().contains("赵师傅(D303)"));

        // 设备定位后: 我的位置和司机的位置(起点和司机两个点)
        MapController[] map = new MapController[1];
        ((EMapView) activity.findViewById(R.id.dj_map)).getMapAsync(m -> map[0] = m);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Await.until(() -> map[0] != null && map[0].getOverlays().size() == 2);
        MapOverlay driver = map[0].getOverlays().get(1);
        assertEquals(39.905, driver.item.position.latitude, 1e-9);

        Await.click(activity.findViewById(R.id.dj_remind));
        Await.until(() -> !server.table("reminds").isEmpty());
        Await.until(() -> "已催促司机".equals(ShadowToast.getTextOfLatestToast()));

        // 订单取消后刷新: 行程已结束
        server.find("orders", "id", id).addProperty("status", -1);
        EventBus.getDefault().post(new XRunEvent());
        Await.until(activity::isFinishing);
        assertEquals("行程已结束", ShadowToast.getTextOfLatestToast());
        // 停下后不再收事件, 不再定位
        controller.pause().stop().destroy();
        server.stop();
    }
}
