/*
 * Tests the zhuanche models end to end against a local StubServer over real HTTP. createOrder
 * stores a member, company and position in preferences and places one order; the test then reads
 * that order back and drives the collect, coupon, car type, budget, estimate, payment, evaluation,
 * note and dispatch calls around it. Each call is awaited with Await.value or Await.error, and
 * writes are confirmed by reading the server's tables directly. AppConfig.apiBaseUrl must point at
 * the started server before the first model call.
 */
package com.garvoza.client.zhuanche;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.model.CollectModel;
import com.garvoza.client.zhuanche.model.OrderZCModel;
import com.garvoza.client.zhuanche.model.ZhuanCheModelImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 专车的各个Model经Retrofit走到服务器替身
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuanCheModelsTest {

    /** 会员501在天安门广场下一单去北京西站(舒适型) */
    public static long createOrder() {
        // Shared with ZCRunningActivityTest, which needs an order on the server before it opens
        // its screen, so callers must have AppConfig.apiBaseUrl set to a running server. The
        // preferences are applied before the model call is made.
        new PrefsEditor().put("memberID", 501L).put("companyId", 1L).put("lat", 39.9055f).put("lng", 116.3976f).apply();
        // Await.value blocks until the call finishes and returns its result; only orderId is kept.
        return Await.value(new ZhuanCheModelImpl().createOrder(site("天安门广场", 39.9055, 116.3976),
                site("北京西站", 39.8946, 116.3222), "2026-08-01 10:00", 51, 7.5, 20, "40", "", null, 1, "5", 1, 1)).orderId;
    }

    /**
     * Only name and coordinates are set; every other Site field keeps its default.
     */
    private static Site site(String name, double lat, double lng) {
        Site site = new Site();
        site.name = name;
        site.latitude = lat;
        site.longitude = lng;
        return site;
    }

    @Test
    public void everyModelCallReachesTheServer() throws Exception {
        // Started on port 0 and addressed through baseUrl(), so nothing here depends on a fixed
        // port.
        StubServer server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        long orderId = createOrder();
        CollectModel collect = new CollectModel();
        assertEquals("李师傅", Await.value(collect.getNearbyDrivers()).get(0).name);
        Await.value(collect.collectDriver(302));
        // The collect write is checked in the server's "collects" table, not through the model's
        // result.
        assertEquals(302, server.table("collects").get(0).get("driverId").getAsLong());
        // An unknown driver id makes the call fail, and Await.error returns that failure with the
        // server's message.
        assertEquals("司机不存在", Await.error(collect.collectDriver(9)).getMessage());

        ZhuanCheModelImpl model = new ZhuanCheModelImpl();
        assertEquals(2, Await.value(model.getCoupons()).size());
        assertEquals("商务型", Await.value(model.getCarTypes()).get(1).typeName);
        // 起步13 + 10公里 * 2.5 + 20分钟 * 0.5
        assertEquals(48, Await.value(model.getBudget(61, "1", 20, 10)).money, 1e-9);

        // 新订单派给离起点最近的专车司机
        Page<ZCOrder> page = Await.value(new OrderZCModel().getUncancelOrders(1, 10));
        ZCOrder order = page.rows.get(0);
        assertEquals(1, page.total);
        assertEquals(orderId, order.id);
        // Joining the three fields lets one assertion check driver name, plate and car type
        // together.
        assertEquals("李师傅京A10000舒适型", order.employName + order.carNumber + order.carTypeName);

        JSONObject estimate = Await.value(model.getEstimate(61, 10, "30"));
        // 38 matches 13 + 10 × 2.5 from the budget formula above, with no per-minute part added.
        assertEquals(38, estimate.getDouble("money"), 1e-9);
        assertFalse(estimate.getBoolean("enough"));
        PayInfo pay = Await.value(model.getPayInfo(orderId, 38, "balance"));
        // Only the sum is checked, so any split of 538 between money and balance passes.
        assertEquals(38 + 500, pay.money + pay.balance, 1e-9);
        Await.value(model.submitEvaluation(orderId, "很好", "301"));
        // Submitting the evaluation also sets the order's review flag, and the text is stored in
        // "evaluations".
        assertTrue(server.find("orders", "id", orderId).get("review").getAsBoolean());
        assertEquals("很好", server.table("evaluations").get(0).get("content").getAsString());
        assertEquals("天安门广场出发, 约10.0公里, 预估38.0元", Await.value(model.getOrderNote(61, 10, "天安门广场")));
        // The regex accepts any number of metres, so the test does not depend on the exact
        // distance the server computes.
        assertTrue(Await.value(model.getDispatchInfo(orderId, 39.9055, "116.3976")).matches("李师傅距您\\d+米"));
        // -1 is the status the cancel routes set, so editing the row by hand makes the order count
        // as cancelled.
        server.find("orders", "id", orderId).addProperty("status", -1);
        // With its only order cancelled, the uncancelled list comes back with total 0.
        assertEquals(0, Await.value(new OrderZCModel().getUncancelOrders(1, 10)).total);
        server.stop();
    }
}
