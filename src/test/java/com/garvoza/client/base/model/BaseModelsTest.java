/*
 * Calls the base models directly and blocks on their results with Await.value or Await.error. It
 * then checks the preferences they write and the rows the StubServer holds. setUp seeds memberID
 * 501 and a user name, which request bodies pick up as member id and operator. tearDown resets the
 * static AppConfig.acKey because one test changes it.
 */
package com.garvoza.client.base.model;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.AddressInfo;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * base的各个Model经Retrofit走到服务器替身
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        new PrefsEditor().put("memberID", 501L).put("user_name", "张三").apply();
    }

    @After
    public void tearDown() {
        server.stop();
        // acKey is static and outlives the test, so it is reset to "" to keep later phone choices
        // off the acKey path.
        AppConfig.acKey = "";
    }

    /**
     * "login" is true only when a city is given, so a null city simulates a signed-out load. The
     * third argument is always true here. The method waits for the load to finish, then returns
     * new Preferences to read what it wrote.
     */
    private static Preferences load(String city, double lat, double lng, boolean firstStart) {
        new PrefsEditor().put("login", city != null).put("city", city).apply();
        Await.value(new SplashModel().loadSettings(lat, lng, true, firstStart));
        return new Preferences();
    }

    @Test
    public void loadSettingsWritesCompanySettingsAndPhones() {
        Preferences p = load("北京", 39.91, 116.40, false);
        assertEquals(1L, p.getLong("companyId", 0));
        assertEquals("北京出行", p.getString("companyName", null));
        assertTrue(p.getBoolean("service_zhuanche", false) && p.getBoolean("wxPay", false));
        assertFalse(p.getBoolean("service_paotui", true));
        assertEquals("4001234567", p.getString("aboutTel", null));
        // get() returns a boxed value, so it is cast to int before comparing with 30.
        assertEquals(30, (int) p.get("bookTimeZhuanxian", 0));
        // 同城同公司的电话
        assertEquals("010-61234567", p.getString("hot line phone", null));
        assertEquals("010-61230110", p.getString("emergency phone", null));

        // 首次启动按会员所属公司(2); 没有about的配置保留已存的值; 没有同城同公司的电话就取主城市的
        new PrefsEditor().put("memberCompanyId", 2L).apply();
        // firstStart true makes the load use memberCompanyId 2, set just above, rather than the
        // location's company.
        p = load("北京", 39.91, 116.40, true);
        assertEquals("上海出行", p.getString("companyName", null));
        assertTrue(p.getBoolean("service_paotui", false) && p.getBoolean("doubleFactor", false));
        assertEquals("4001234567", p.getString("aboutTel", null));
        // Company 2 has no phone for this city, so the main city's number is taken.
        assertEquals("021-61234567", p.getString("hot line phone", null));
    }

    @Test
    public void telephoneChoiceAndSettingsRules() {
        // acKey不为空时直接取第一个电话; 没登录时电话不变
        AppConfig.acKey = "AC1";
        assertEquals("010-61234567", load("上海", 31.23, 121.47, false).getString("hot line phone", null));
        AppConfig.acKey = "";
        assertEquals("021-61234567", load("上海", 31.23, 121.47, false).getString("hot line phone", null));
        // The signed-out load leaves the phone alone, so the value seen is the one the previous
        // call stored.
        assertEquals("021-61234567", load(null, 39.91, 116.40, false).getString("hot line phone", null));

        // 没有serviceType的配置: 错误-999, 配置一项也不写
        server.find("settings", "companyId", 2).remove("serviceType");
        // Preferences are cleared first so that any service flag found afterwards could only have
        // come from this failing load.
        new PrefsEditor().clear().apply();
        Throwable e = Await.error(new SplashModel().loadSettings(31.23, 121.47, true, false));
        assertEquals(-999, ((BizException) e).getCode());
        assertEquals("serviceType is null", ApiError.from(e));
        // companyId 2 is still written even though the load fails, so the company id is stored
        // before the serviceType check rejects the settings.
        assertEquals(2L, new Preferences().getLong("companyId", 0));
        assertFalse(new Preferences().getBoolean("service_zhuanche", false));
    }

    @Test
    public void addListAndDeleteUsualSites() {
        Site site = new Site();
        site.name = "国贸商城";
        site.address = "朝阳区建国门外大街1号";
        site.longitude = 116.459;
        // Only name, address and longitude are set. The assertions check that these three come
        // back unchanged.
        Await.value(new AddAddressModel().addAddress(site));
        UsualSiteModel model = new UsualSiteModel();
        List<AddressInfo> sites = Await.value(model.getUsualSites());
        AddressInfo info = sites.get(0);
        assertEquals(1, sites.size());
        assertEquals("国贸商城", info.address);
        assertEquals("朝阳区建国门外大街1号", info.addressDetail);
        assertEquals(116.459, info.longitude, 1e-9);
        // Sites added through AddAddressModel come back with type 2.
        assertEquals(2, info.type);

        Await.value(model.deleteUsualSite(info.id));
        assertTrue(Await.value(model.getUsualSites()).isEmpty());
        // 失败的信封变成错误, ApiError给出服务器的消息
        assertEquals("地址不存在", ApiError.from(Await.error(model.deleteUsualSite(info.id))));
    }

    @Test
    public void allFiveKindsCancelTheOrder() {
        // The phone is stored as ciphertext, as sign-in leaves it.
        String phone = CryptoUtil.encrypt("13800000001", CryptoUtil.key);
        new PrefsEditor().put("phone", phone).apply();
        CancelOrderModel model = new CancelOrderModel();
        // Kinds 1 to 5 each cancel order 100+type. Each result is read from the cancels table at
        // index type-1, which relies on the table filling in call order.
        for (int type = 1; type <= 5; type++) {
            JsonObject order = new JsonObject();
            order.addProperty("id", 100 + type);
            server.table("orders").add(order);
            Await.value(model.cancelOrder(type, 100 + type, "不想等了" + type));
            assertEquals(-1, order.get("status").getAsInt());
            JsonObject cancel = server.table("cancels").get(type - 1);
            assertEquals(type, cancel.get("kind").getAsInt());
            assertEquals("不想等了" + type, cancel.get("cause").getAsString());
        }
        // 按操作人取消带上user_name; 会员取消带上会员id和再加密一次的(存的是密文)手机号
        assertEquals("张三", server.table("cancels").get(2).get("operator").getAsString());
        JsonObject member = server.table("cancels").get(4);
        assertEquals("501", member.get("memberId").getAsString());
        // Decrypting memberPhone once gives the stored ciphertext, not the number, because the
        // model encrypts the already-encrypted value again.
        assertEquals(phone, CryptoUtil.decrypt(member.get("memberPhone").getAsString(), CryptoUtil.KEY));
        // A kind outside 1–5 yields null instead of a request.
        assertNull(model.cancelOrder(6, 101, "x"));
    }

    @Test
    public void eventsAndReferralSign() {
        // 11: business, 不结束; 12: 只在centre; 13: 已结束; 14: business, 2100年结束且没有business图片
        List<Event> events = Await.value(new EventModel().getEvents("zhuanche"));
        // For zhuanche only events 11 and 14 remain: 12 is centre-only and 13 has ended.
        assertEquals(2, events.size());
        // Event 11's business image gets the imageBaseUrl prefix while its centre image stays
        // bare. Event 14, which has no business image, gets the prefix on its centre image.
        assertEquals(AppConfig.imageBaseUrl + "ev11.png", events.get(0).businessActivityImage);
        assertEquals("ev11c.png", events.get(0).centreActivityImage);
        assertEquals(AppConfig.imageBaseUrl + "ev14c.png", events.get(1).centreActivityImage);
        assertEquals(21, Await.value(new EventModel().getEvents("daijia")).get(0).id);
        // An unknown service key yields null rather than an empty list.
        assertNull(Await.value(new EventModel().getEvents("zuche")));

        Await.value(new EventModel().signRequest(11, "share"));
        JsonObject row = server.table("referrals").get(0);
        // The referral row carries the event as targetId and the member id seeded in setUp.
        assertEquals(11, row.get("targetId").getAsLong());
        assertEquals(501, row.get("memberId").getAsLong());
        assertEquals("share", row.get("referType").getAsString());
    }
}
