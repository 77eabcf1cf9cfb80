/*
 * End-to-end tests of MapDJModel and OrderDJModel against a StubServer. Every call goes over HTTP,
 * and each test checks both the decoded result and the rows the server stores. setUp starts a
 * fresh server per test and writes memberID, user_name and companyId, which the models read from
 * preferences. site and create are shared helpers, and site is public static so DJRunActivityTest
 * can reuse it.
 */
package com.garvoza.client.daijia.model;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.util.PrefsEditor;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 代驾的Model经Retrofit走到服务器替身
 */
@RunWith(RobolectricTestRunner.class)
public class DJModelsTest {

    private StubServer server;
    /**
     * One model instance serves all calls in a test. OrderDJModel is created separately where it
     * is needed.
     */
    private final MapDJModel model = new MapDJModel();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        // Preferences must be written before any model call, because requests such as createOrder
        // read the member id from them.
        new PrefsEditor().put("memberID", 501L).put("user_name", "张三").put("companyId", 1L).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static Site site(String name, double lat, double lng) {
        Site site = new Site();
        site.name = name;
        site.latitude = lat;
        site.longitude = lng;
        return site;
    }

    /**
     * Creates an order between the same two sites with budget 58.5, the given coupon id and a
     * fixed phone. It blocks on the observable and returns only the new order id.
     */
    static long create(MapDJModel model, long couponId) {
        return Await.value(model.createOrder(site("天安门广场", 39.9055, 116.3976), site("国贸商城", 39.9096, 116.459),
                1700000000000L, 58.5, couponId, "13800000009")).orderId;
    }

    @Test
    public void driversBudgetCouponsAndEvents() {
        // Near the start site the server returns two drivers, the first with id 303. A point far
        // away in Shanghai gives an empty list rather than an error.
        List<Driver> near = Await.value(model.loadNearbyDrivers(39.9087, 116.3975));
        assertEquals(2, near.size());
        assertEquals(303, near.get(0).id);
        assertEquals("钱师傅", near.get(1).name);
        assertTrue(Await.value(model.loadNearbyDrivers(31.23, 121.47)).isEmpty());

        Budget budget = Await.value(model.estimateBudget(1L, 39.9, 116.4, 10.5, 0));
        // Area 1 with 10.5 km gives a mileage part of 31.5, which is 3 per km, and a total of
        // 51.5, so 20 comes from the other terms.
        assertEquals(31.5, budget.mileagePrice, 1e-9);
        assertEquals(51.5, budget.money, 1e-9);

        // Argument 1 yields two coupons and argument 2 yields none.
        assertEquals(2, Await.value(model.loadCoupons(1)).size());
        assertTrue(Await.value(model.loadCoupons(2)).isEmpty());

        List<Event> events = Await.value(model.loadEvents());
        assertEquals(1, events.size());
        // The expected image path is AppConfig.imageBaseUrl followed by the file name.
        assertEquals(AppConfig.imageBaseUrl + "ev21.png", events.get(0).businessActivityImage);
    }

    @Test
    public void createAssignsNearestDriverThenStatusAndCancel() {
        long id = create(model, 0);
        JsonObject row = server.find("orders", "id", id);
        // The stored row holds the assigned driver 303, the passenger from the memberID preference
        // and the phone passed to create.
        assertEquals(303, row.get("employId").getAsLong());
        assertEquals(501, row.get("passengerId").getAsLong());
        assertEquals("13800000009", row.get("userPhone").getAsString());
        // Status comes back as a string: 1 after creation and -1 after cancel. cancelOrder itself
        // returns the new status.
        assertEquals("1", Await.value(model.queryOrderStatus(id)));
        assertEquals("-1", Await.value(model.cancelOrder(id)));
        assertEquals("-1", Await.value(model.queryOrderStatus(id)));
        // An unknown id fails the observable, and ApiError.from turns that error into the server's
        // message text.
        assertEquals("订单不存在", ApiError.from(Await.error(model.queryOrderStatus(9))));
    }

    @Test
    public void payInfoParamsAndPay() throws Exception {
        // 减免券10元
        long id = create(model, 2);
        // Coupon 2 takes 10 off, so 58.5 becomes 48.5 in both the pay info and the pay params.
        assertEquals(48.5, Await.value(model.getPayInfo(id, 58.5)).money, 1e-9);
        JSONObject params = Await.value(model.getPayParams(id, 58.5));
        assertEquals(id, params.getLong("orderId"));
        assertEquals(48.5, params.getDouble("money"), 1e-9);
        // 不是JSON对象的回答走错误
        server.route("daijia/api/v1/order/payParams", req -> "paid");
        assertEquals("数据异常,请稍后再试", ApiError.from(Await.error(model.getPayParams(id, 58.5))));

        // Paying records a payment row with the pay type and the discounted 48.5, and the order's
        // treatment flag stays false.
        Await.value(model.payOrder(id, "alipay"));
        JsonObject pay = server.table("payments").get(0);
        assertEquals("alipay", pay.get("payType").getAsString());
        assertEquals(48.5, pay.get("money").getAsDouble(), 1e-9);
        assertFalse(server.find("orders", "id", id).get("treatment").getAsBoolean());
    }

    @Test
    public void orderListByPageNewestFirst() {
        long[] ids = {create(model, 0), create(model, 0), create(model, 0)};
        // An order of another service type for the same passenger is inserted directly. A total of
        // 3, not 4, shows the listing counts only the three orders made by create.
        JsonObject other = new JsonObject();
        other.addProperty("id", 1);
        other.addProperty("passengerId", 501);
        other.addProperty("serviceType", "zhuanche");
        server.table("orders").add(other);
        // With page size 2, page 1 starts with the newest id, ids[2], and page 2 holds the oldest,
        // ids[0].
        Page<DJOrder> page = Await.value(new OrderDJModel().loadOrders(1, 2));
        assertEquals(3, page.total);
        assertEquals(ids[2], page.rows.get(0).id);
        assertEquals("天安门广场", page.rows.get(1).startAddress);
        assertEquals(58.5, page.rows.get(1).budgetPay, 1e-9);
        page = Await.value(new OrderDJModel().loadOrders(2, 2));
        assertEquals(ids[0], page.rows.get(0).id);
    }
}
