/*
 * Exercises EmServiceUtil's static helpers, plus UpdateUrlBuilder and NotificationHelper, without
 * a server. It covers login storage and URLs, relaunching to login, coupon arithmetic, order
 * status text and colour, service ordering, midnight expiry, snackbars, a view animation and
 * notification cancelling. Several helpers read preferences or the static AppConfig fields, so the
 * tests write those first. tearDown restores acKey and mainBusinessIndex.
 */
package com.garvoza.client.base.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.R;
import com.garvoza.client.base.entry.BaseOrder;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.EmService;
import com.garvoza.client.base.entry.Member;
import com.garvoza.client.base.login.Login3Activity;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmServiceUtilTest {

    private final Context c = App.getContext();

    @After
    public void tearDown() {
        AppConfig.acKey = "";
        // mainBusinessIndex is reset to 1 because one test sets it to 4 and the value is static.
        AppConfig.mainBusinessIndex = 1;
    }

    @Test
    public void loginInfoAndUrls() {
        // 没有位置也没登录时不带"null"
        assertEquals(AppConfig.apiBaseUrl + "member/api/rest/v3/agreement?", EmServiceUtil.getAgreementUrl());
        Member member = new Member();
        member.memberId = 501;
        member.memberCompanyId = 7;
        member.memberName = "张三";
        EmServiceUtil.saveLoginInfo("13800000001", member);
        Preferences p = new Preferences();
        assertTrue(EmServiceUtil.isLoggedIn());
        assertEquals("13800000001", CryptoUtil.decrypt(p.getString("phone", null), CryptoUtil.KEY));
        assertEquals(501L, p.getLong("memberID", 0));
        // The whole member is stored as JSON under member_key.
        assertTrue(p.getString("member_key", "").contains("\"memberName\":\"张三\""));

        new PrefsEditor().putFloat("lat", 39.5f).putFloat("lng", 116.25f).apply();
        AppConfig.acKey = "AC";
        // 39.5 and 116.25 are exact as floats, so they print without extra digits. companyId 7
        // comes from the member saved above.
        assertEquals(AppConfig.apiBaseUrl + "member/api/rest/v3/listAreas?latitude=39.5&longitude=116.25&AC_KEY=AC&companyId=7",
                EmServiceUtil.getAreasUrl());
    }

    @Test
    public void relaunchLoginKeepsLocationAndOnlyTheLoginScreen() {
        // Mixes session keys with keys that must survive. After the relaunch, login and memberID
        // are cleared while lat, city and HINT_PERMISSION remain.
        new PrefsEditor().put("login", true).put("memberID", 501L).putFloat("lat", 39.5f).put("city", "北京")
                .put("HINT_PERMISSION", true).apply();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A login screen that is already open must be left running. Only the calling activity
        // finishes.
        Activity login = Robolectric.buildActivity(Login3Activity.class).setup().get();
        EmServiceUtil.relaunchLogin(home);
        Preferences p = new Preferences();
        assertFalse(p.getBoolean("login", false));
        assertEquals(0L, p.getLong("memberID", 0));
        assertEquals(39.5f, p.getFloat("lat", 0), 0);
        assertEquals("北京", p.getString("city", null));
        assertTrue(p.getBoolean("HINT_PERMISSION", false));
        assertEquals(Login3Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void couponMaths() {
        assertEquals(37.5, EmServiceUtil.applyCoupon(37.5, null), 0);
        // 8折: 优惠37.5*0.2取整为7
        assertEquals(30.5, EmServiceUtil.applyCoupon(37.5, coupon(0, 8, 0)), 1e-9);
        // 50 × 0.2 = 10 off, giving 40. calculateDiscountedPrice returns that saving of 10 on its
        // own.
        assertEquals(40, EmServiceUtil.applyCoupon(50, coupon(0, 8, 0)), 0);
        assertEquals(10, EmServiceUtil.calculateDiscountedPrice(0, 8, 0, 50), 0);
        // Type 1 subtracts couponMoney: 37.5 − 10 = 27.5.
        assertEquals(27.5, EmServiceUtil.applyCoupon(37.5, coupon(1, 0, 10)), 1e-9);
        // A 50 coupon on 37.5 floors the price at 0, and the saving it reports is capped at 37.5.
        assertEquals(0, EmServiceUtil.applyCoupon(37.5, coupon(1, 0, 50)), 0);
        // Type 2 leaves the price unchanged even with discount and money set.
        assertEquals(37.5, EmServiceUtil.applyCoupon(37.5, coupon(2, 8, 10)), 0);
        assertEquals(7, EmServiceUtil.calculateDiscountedPrice(0, 8, 0, 37.5), 0);
        assertEquals(37.5, EmServiceUtil.calculateDiscountedPrice(1, 0, 50, 37.5), 1e-9);
        assertEquals("暂无优惠券", EmServiceUtil.getCouponDescription(c, null));
        // The discount is formatted as a double, so 8 shows as "8.0".
        assertEquals("使用8.0折优惠券", EmServiceUtil.getCouponDescription(c, coupon(0, 8, 0)));
        assertEquals("使用10.0元优惠券", EmServiceUtil.getCouponDescription(c, coupon(1, 0, 10)));
    }

    @Test
    public void orderStatusTextsAndColour() {
        // The text depends on the second argument as well as the status: status 4 gives text with
        // 2 but null with 1.
        assertEquals("待付款", EmServiceUtil.getOrderStatusText(order(3, true, false), 3));
        assertEquals("执行中", EmServiceUtil.getOrderStatusText(order(4, false, false), 2));
        assertEquals("已到达", EmServiceUtil.getOrderStatusText(order(3, false, false), 5));
        assertEquals("服务中", EmServiceUtil.getOrderStatusText(order(2, false, false), 1));
        assertNull(EmServiceUtil.getOrderStatusText(order(4, false, false), 1));
        assertNull(EmServiceUtil.getOrderStatusText(order(0, false, false), 9));
        // 已完成和待评价是灰色, 其余(包括没有状态)是橙色
        assertEquals(0xFF808080, EmServiceUtil.getOrderStatusColor(order(5, false, true), 4));
        assertEquals(0xFF808080, EmServiceUtil.getOrderStatusColor(order(6, false, false), 1));
        assertEquals(0xFFFA6D25, EmServiceUtil.getOrderStatusColor(order(1, false, false), 2));
        assertEquals(0xFFFA6D25, EmServiceUtil.getOrderStatusColor(order(4, false, false), 1));
    }

    @Test
    public void servicesOrderedByMainBusiness() {
        new PrefsEditor().put("service_daijia", true).put("service_zhuanche", true).put("service_huoyun", true)
                .put("service_gas_station", true).put("customContent", "http://c").put("service_custom_title", "企业用车")
                .apply();
        // With index 1, zhuanche leads. getServices leaves out the custom entry even though
        // customContent is set.
        assertEquals("[service_zhuanche, service_daijia, service_huoyun, service_gas_station]", tags(EmServiceUtil.getServices(c)));
        AppConfig.mainBusinessIndex = 4;
        // Index 4 swaps huoyun with zhuanche at the front. getServicesWithCustom appends the
        // custom entry last.
        assertEquals("[service_huoyun, service_daijia, service_zhuanche, service_gas_station, service_custom_title]",
                tags(EmServiceUtil.getServicesWithCustom(c)));
    }

    @Test
    public void expiryIsTheNextMidnight() {
        // Sets today to 00:00:01 local time.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);
        assertFalse(EmServiceUtil.isExpired(System.currentTimeMillis()));
        assertFalse(EmServiceUtil.isExpired(today.getTimeInMillis()));
        // Two seconds before that time falls on the previous day, so it counts as expired. Now and
        // one second after midnight do not.
        assertTrue(EmServiceUtil.isExpired(today.getTimeInMillis() - 2000));
    }

    @Test
    public void snackbarsAnimationUpdateUrlAndNotification() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // The snackbar's action opens the app's settings page with a package: data URI.
        EmServiceUtil.showPermissionSnackbar(activity, root, R.string.base_site_fail);
        clickSnackbarAction(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // This snackbar's action requests the given permissions with request code 9.
        EmServiceUtil.showPermissionRequestSnackbar(activity, root, R.string.base_site_fail, new String[]{"p"}, 9);
        clickSnackbarAction(activity);
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);

        EmServiceUtil.animateViewUp(root);
        assertTrue(root.getAnimation() instanceof TranslateAnimation);

        String url = UpdateUrlBuilder.getUpdateCheckUrl();
        assertTrue(url.startsWith("https://versions.example:8080/api/v1/checkForUpdates?"));
        // The update check URL must carry channel, shortVersion and the configured appkey.
        assertTrue(url, url.contains("channel=OFFICIAL") && url.contains("shortVersion=") && url.contains("appkey=" + AppConfig.appKey));

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted on channel "push". size() counts active notifications, so 0
        // proves id 7 was cancelled.
        nm.notify(7, new Notification.Builder(c, "push").setSmallIcon(R.mipmap.zc).build());
        NotificationHelper.cancelNotification(c, 7);
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * The snackbar action view appears asynchronously. The helper waits for it, clicks it, then
     * waits until it is gone, so a later snackbar's action is not confused with the old one.
     */
    private static void clickSnackbarAction(Activity activity) {
        int id = android.support.design.R.id.snackbar_action;
        Await.until(() -> activity.findViewById(id) != null);
        Await.click(activity.findViewById(id));
        Await.until(() -> activity.findViewById(id) == null);
    }

    /**
     * Builds a Coupon2: type 0 uses couponDiscount, type 1 uses couponMoney, and type 2 applies
     * neither.
     */
    private static Coupon2 coupon(int type, double discount, double money) {
        Coupon2 c = new Coupon2();
        c.couponType = type;
        c.couponDiscount = discount;
        c.couponMoney = money;
        return c;
    }

    /**
     * Builds a BaseOrder with only the status and the treatment and review flags that the status
     * text and colour depend on.
     */
    private static BaseOrder order(int status, boolean treatment, boolean review) {
        BaseOrder o = new BaseOrder();
        o.status = status;
        o.treatment = treatment;
        o.review = review;
        return o;
    }

    /**
     * Turns services into their tag list so the order can be compared as one string.
     */
    private static String tags(List<EmService> services) {
        List<String> tags = new ArrayList<>();
        for (EmService s : services) {
            tags.add(s.tag);
        }
        return tags.toString();
    }
}
