/*
 * Static helpers for the app's login state, server URLs, coupon arithmetic, order status labels,
 * permission snackbars and the list of enabled services. Most of the state lives in preferences,
 * read through new Preferences instances and written through PrefsEditor. saveLoginInfo sets the
 * "login" flag and the member keys that isLoggedIn and buildQueryParams read later. relaunchLogin
 * wipes everything except location, the chosen business and two prompt flags before it opens the
 * login screen. Order status text comes from one of three status tables chosen by a view type, and
 * the service list is built from per-service "service_*" flags, then sorted by an index that puts
 * AppConfig.mainBusinessIndex's service first.
 */
package com.garvoza.client.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.R;
import com.garvoza.client.base.entry.BaseOrder;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.EmService;
import com.garvoza.client.base.entry.Member;
import com.garvoza.client.base.login.Login3Activity;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.app.SessionManager;
import com.garvoza.client.lib.util.AnimationHelper;
import com.garvoza.client.lib.util.NumberUtil;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.client.lib.util.PhoneUtil;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.GsonUtil;
import com.garvoza.client.lib.widget.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 本App项目相关的一些工具函数
 */
public class EmServiceUtil {


    /**
     * 当前session如果包含指定内容, 就清空session
     *
     * @param text 要匹配的指定内容
     */
    public static void clearSessionIfMatch(String text) {
        // The match is a plain substring test, so a stored session that holds text anywhere in it
        // is cleared.
        if (sessionContains(text)) {
            SessionManager.getInstance().clearSession();
        }
    }

    /**
     * Returns false for a null or empty session, so clearSessionIfMatch does nothing when no
     * session is stored.
     */
    public static boolean sessionContains(String text) {
        String session = SessionManager.getInstance().getSession();
        return !TextUtils.isEmpty(session) && session.contains(text);
    }

    /**
     * 以当前的时间为准,判断该时间是否已经过期(已过该时间的次日零点)
     *
     * @param creatTime 要判断的时间
     * @return 是否已经过期
     */
    public static boolean isExpired(long creatTime) {
        // The expiry point is the first midnight after creatTime, in the device's default time
        // zone.
        long currentTime = System.currentTimeMillis();
        //当时开始当前时间对应的Calendar
        Date currentDate = new Date(currentTime);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        //到期时间对应的Calendar
        Date endDate = new Date(creatTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
        endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH));
        // Adding one to the day relies on Calendar's default leniency: 31 January plus one rolls
        // over to 1 February, and 31 December rolls over to 1 January of the next year.
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.get(Calendar.DATE) + 1);
        // With the time of day moved to 00:00:00, a creatTime of 10 March 15:00 gives an end of 11
        // March 00:00:00. The result turns true only once the current time passes that midnight.
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        //返回当前时间Calendar是否已至到期时间Calendar之后的结果
        return currentCalendar.after(endCalendar);
    }


    /**
     * 获取用户协议的URL
     *
     * @return 返回 本App的用户协议的URL
     */
    public static String getAgreementUrl() {
        String params = buildQueryParams();
        // The query from buildQueryParams can be empty, in which case the URL ends right after the
        // "?".
        return AppConfig.apiBaseUrl + "member/api/rest/v3/agreement?" + params;
    }

    /**
     * 获取地区的URL
     *
     * @return 返回 本App的地区列表URL
     */
    public static String getAreasUrl() {
        String params = buildQueryParams();
        return AppConfig.apiBaseUrl + "member/api/rest/v3/listAreas?" + params;
    }

    /**
     * Builds the optional latitude/longitude, AC_KEY and companyId parameters that both URL
     * getters append.
     */
    private static String buildQueryParams() {
        String params = "";
        Preferences preferences = new Preferences();
        float lat = preferences.getFloat("lat", 0);
        float lng = preferences.getFloat("lng", 0);
        // Both coordinates must be non-zero, and 0 is also the default when nothing is stored. A
        // position whose latitude or longitude is exactly 0 is therefore left out as well.
        if (lat != 0 && lng != 0) {
            params = "latitude=" + lat + "&longitude=" + lng;
        }
        if (!TextUtils.isEmpty(AppConfig.acKey)) {
            params += ("&AC_KEY=" + AppConfig.acKey);
        }
        // companyId is added only while the login flag is set. It defaults to 0 when saveLoginInfo
        // was called with a null member and the key was never written.
        if (isLoggedIn()) {
            long companyId = preferences.getLong("memberCompanyId", 0);
            params += ("&companyId=" + companyId);
        }
        return params;
    }

    /**
     * 保存 登录的身份信息信息<br/>(手机号+会员信息), 同时设置是否登录
     *
     * @param phone  手机号
     * @param member 会员信息
     */
    public static void saveLoginInfo(String phone, Member member) {
        PrefsEditor editor = new PrefsEditor();
        // The phone number is stored encrypted with CryptoUtil.key, so any reader of "phone" has
        // to decrypt it with the same key.
        editor.put("phone", CryptoUtil.encrypt(phone, CryptoUtil.key));
        // The login flag is set even when member is null, so isLoggedIn can return true while none
        // of the member keys exist.
        editor.put("login", true);
        if (member != null) {
            editor.put("memberCompanyId", member.memberCompanyId);
            editor.put("memberInBlackList", member.memberInBlackList);
            editor.put("limitAmounts", member.limitAmounts);
            editor.put("memberID", member.memberId);
            editor.put("user_name", member.memberName);
            editor.put("user_photo", member.memberHead);
            editor.put("can_sign_pay", member.memberCanSign);
            // Besides the separate fields, the whole member is stored as JSON under member_key.
            editor.put("member_key", GsonUtil.toJson(member));
        }
        editor.apply();
    }

    /**
     * 重启登录界面, 会清空保存的参数
     * <p>
     * 保留的有:
     * 1. 定位的经纬度/精度/方向/地址/城市
     * 2. 已经选择的业务
     * 3. 权限提示和双重认证的信息
     */
    public static void relaunchLogin(Activity activity) {
        // With a null activity nothing happens: the preferences are not cleared and no screen is
        // opened.
        if (activity != null) {
            // The kept values are read into locals before clear(), because clear() would wipe them
            // too.
            Preferences preferences = new Preferences();
            PrefsEditor prefsEditor = new PrefsEditor();

            //重新登录时, 保存城市/地址/经纬度/精度/方向
            String city = preferences.getString("city", null);
            String address = preferences.getString("address", null);
            float lat = preferences.getFloat("lat", 0);
            float lng = preferences.getFloat("lng", 0);
            float accuracy = preferences.getFloat("accuracy", 0);
            float direction = preferences.getFloat("direction", 0);
            //重新登录时, 保存已经选择的业务
            String business = preferences.getString("business", null);
            //登陆界面信息是否已经提示过
            boolean hintPermission = preferences.getBoolean("HINT_PERMISSION", false);
            //保存双重认证的信息
            boolean doubleFactor = preferences.getBoolean("doubleFactor", false);
            // clear() also removes the login flag, phone and member keys, so isLoggedIn returns
            // false from here on.
            prefsEditor.clear();
            prefsEditor.put("lat", lat);
            prefsEditor.put("lng", lng);
            prefsEditor.put("accuracy", accuracy);
            prefsEditor.put("direction", direction);

            prefsEditor.put("business", business);
            prefsEditor.put("address", address);
            prefsEditor.put("city", city);

            prefsEditor.put("doubleFactor", doubleFactor);
            prefsEditor.put("HINT_PERMISSION", hintPermission);
            prefsEditor.apply();

            activity.startActivity(new Intent(activity, Login3Activity.class));
            //跳转登录页面, 只保留登录页面即可
            SessionManager.getInstance().setKeepActivities(new String[]{"base.login.Login3Activity"});
        }
    }

    /**
     * 计算优惠券后的价格
     *
     * @param price  金额
     * @param coupon 优惠券信息
     * @return 返回 优惠后的价格
     */
    public static double applyCoupon(double price, Coupon2 coupon) {
        // A null coupon leaves the price unchanged and unrounded.
        if (coupon == null) {
            return price;
        }
        // For type 0, couponDiscount is on a scale of ten, so 8 means the price is cut to 80
        // percent.
        if (coupon.couponType == 0) {//折扣券
            if (coupon.couponDiscount > 0) {
                // The cut is truncated to a whole number before it is subtracted. For example,
                // price 25 with discount 8 gives (int)(25*2/10) = 5 and a result of 20. Price 23
                // with discount 8.5 gives (int)3.45 = 3 and a result of 20.
                int reduce = (int) (price * (10 - coupon.couponDiscount) / 10);
                return NumberUtil.round(price - reduce, 1);
            }
        } else if (coupon.couponType == 1) {//减免券
            // For type 1 the result is floored at 0. For example, price 15 with a coupon of 20
            // gives 0.
            double result = price - coupon.couponMoney;
            result = Math.max(0, result);
            return NumberUtil.round(result, 1);
        }
        // Reached for an unknown type, or for a discount coupon whose discount is not above 0, and
        // returns the original price.
        return price;
    }

    /**
     * 计算优惠的金额
     *
     * @param couponType     优惠券的类型
     * @param couponDiscount 折扣券的打折数
     * @param couponMoney    减免券的金额
     * @param price          金额
     * @return 返回 优惠的金额
     */
    public static double calculateDiscountedPrice(int couponType, double couponDiscount,
                                                  double couponMoney, double price) {
        // Returns the amount taken off, not the price after the coupon. freeAmount first holds the
        // price after the coupon, and the last subtraction turns it into the saving.
        double freeAmount = price;
        if (couponType == 0) {
            if (couponDiscount > 0) {
                // Type 0 returns the truncated cut directly, as in applyCoupon: price 25 with
                // discount 8 returns 5.
                int reduce = (int) (price * (10 - couponDiscount) / 10);
                return reduce;
            }
        } else if (couponType == 1) {
            // For example, price 30 with couponMoney 10 leaves 20, and the final step returns 30 -
            // 20 = 10. With couponMoney 50 the remainder is floored to 0 and the saving is capped
            // at 30.
            freeAmount = price - couponMoney;
            freeAmount = Math.max(0, freeAmount);
            freeAmount = NumberUtil.round(freeAmount, 1);
        }

        // For an unknown type, or a discount that is not above 0, freeAmount is still equal to
        // price, so the saving is 0.
        price = NumberUtil.round(price - freeAmount, 1);
        return price;
    }

    /**
     * Builds the text "use" + the amount + a suffix for each coupon type. It returns null for a
     * null context or an unknown type, and the no-coupons text for a null coupon.
     */
    public static String getCouponDescription(Context context, Coupon2 coupon) {
        if (context == null) {
            return null;
        }
        if (coupon == null) {
            return context.getString(R.string.have_no_coupons);
        }
        if (coupon.couponType == 0) {
            return context.getString(R.string.use) + coupon.couponDiscount + context.getString(R.string.coupon2);
        } else if (coupon.couponType == 1) {
            return context.getString(R.string.use) + coupon.couponMoney + context.getString(R.string.coupon3);
        }
        return null;
    }

    /**
     * 显示一个提示用户手动开启权限的Snackbar
     *
     * @param activity 宿主Activity, 用于跳转权限设置页面
     * @param view     根部view, 用于显示Snackbar
     */
    public static void showPermissionSnackbar(final Activity activity, View view, int promptResId) {
        // Nothing is shown unless both view and activity are non-null. The snackbar stays up until
        // it is dismissed, and its action opens this app's settings screen.
        if (view != null && activity != null) {
            Snackbar.make(view, promptResId, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ensure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.openAppSettings(activity);
                }
            }).show();
        }
    }

    /**
     * 显示一个提示用户手动开启权限的Snackbar, 并有主动重新请求权限的功能
     *
     * @param activity    宿主Activity, 用于请求权限的回调
     * @param view        根部view, 用于显示Snackbar
     * @param permissions 要重新请求的权限
     * @param requestCode requestCode用于onRequestPermissionsResult的回调
     */
    public static void showPermissionRequestSnackbar(final Activity activity, View view,
                                                     int promptResId, final String[] permissions,
                                                     final int requestCode) {
        // Nothing is shown unless both view and activity are non-null. Tapping the action runs the
        // permission request again instead of opening settings.
        if (view != null && activity != null) {
            Snackbar.make(view, promptResId, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ensure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }).show();
        }
    }

    /**
     * 根据shared preferences检查当前用户是否已经登录
     *
     * @return 用户是否已经登录
     */
    public static boolean isLoggedIn() {
        Preferences preference = new Preferences();
        // Reads the flag that saveLoginInfo sets and that relaunchLogin clears. The default is
        // false.
        return preference.getBoolean("login", false);
    }

    /**
     * Type 1 uses the servicing table, type 2 the full table and type 3 the simple table. Types 4
     * and 5 both go through the full table, and any other type or a null order gives null.
     */
    public static String getOrderStatusText(BaseOrder order, int type) {
        String orderStatusText = null;
        if (order == null) {
            return orderStatusText;
        }
        if (type == 1) {
            orderStatusText = getServicingStatusText(order);
        } else if (type == 2) {
            orderStatusText = getFullStatusText(order);
        } else if (type == 3) {
            orderStatusText = getSimpleStatusText(order);
        } else if (type == 4) {
            orderStatusText = getReturnStatusText(order);
        } else if (type == 5) {
            orderStatusText = getPickupStatusText(order);
        }
        return orderStatusText;
    }

    public static int getOrderStatusColor(BaseOrder order, int type) {
        String reviewedString = App.getString(R.string.finish);
        String unreviewedString = App.getString(R.string.no_rate);
        String status = getOrderStatusText(order, type);
        // The colour is chosen by comparing localized text, so it is grey only when a table
        // returns the finish or no_rate resource. Any other text, including null from an unmapped
        // status or type, is orange.
        if (TextUtils.equals(status, reviewedString) || TextUtils.equals(status, unreviewedString)) {
            return Color.argb(255, 128, 128, 128);
        } else {
            return Color.argb(255, 250, 109, 37);
        }
    }

    /**
     * 获取简单的订单状态描述
     *
     * @return 订单的状态描述
     */
    private static String getSimpleStatusText(BaseOrder order) {
        String simpleStatus = null;
        if (order == null) {
            return null;
        }
        // The simple table: status 3 splits on treatment into no_pay or processing, and status 4
        // splits on review into finish or no_rate. Statuses outside 0 to 5 give null.
        switch (order.status) {
            case 0://新订单
                simpleStatus = App.getString(R.string.new_order);
                break;
            case 1://已指派
                simpleStatus = App.getString(R.string.assign_order);
                break;
            case 2://已接单
                simpleStatus = App.getString(R.string.accept_order);
                break;
            case 3:
                if (order.treatment) {
                    simpleStatus = App.getString(R.string.no_pay);
                } else {
                    simpleStatus = App.getString(R.string.processing);
                }
                break;
            case 4:
                if (order.review) {//已评价
                    simpleStatus = App.getString(R.string.finish);
                } else {
                    simpleStatus = App.getString(R.string.no_rate);
                }
                break;
            case 5://订单已删除
                simpleStatus = App.getString(R.string.delete_order);
                break;
        }
        return simpleStatus;
    }

    private static String getPickupStatusText(BaseOrder order) {
        // Uses the same labels as the full table.
        return getFullStatusText(order);
    }

    /**
     * 获取完全的订单状态描述
     *
     * @return 订单的状态描述
     */
    private static String getFullStatusText(BaseOrder order) {
        String fullStatus = null;
        if (order == null) {
            return null;
        }
        // The full table inserts "arrived" at status 3, so the later states move up by one: 4 is
        // processing or unpaid, 5 is finished or unrated, and 6 is deleted.
        switch (order.status) {
            case 0://新订单
                fullStatus = App.getString(R.string.new_order);
                break;
            case 1://已指派
                fullStatus = App.getString(R.string.assign_order);
                break;
            case 2://已接单
                fullStatus = App.getString(R.string.accept_order);
                break;
            case 3://已到达意向地
                fullStatus = App.getString(R.string.arrived_place);
                break;
            case 4:
                if (order.treatment) {
                    fullStatus = App.getString(R.string.no_pay);
                } else {
                    fullStatus = App.getString(R.string.processing);
                }
                break;
            case 5:
                if (order.review) {//已评价
                    fullStatus = App.getString(R.string.finish);
                } else {
                    fullStatus = App.getString(R.string.no_rate);
                }
                break;
            case 6://订单已删除
                fullStatus = App.getString(R.string.delete_order);
                break;
        }
        return fullStatus;
    }

    private static String getReturnStatusText(BaseOrder order) {
        // Uses the same labels as the full table.
        return getFullStatusText(order);
    }

    /**
     * 获取用于正在服务的订单的状态描述
     *
     * @return 订单的状态描述
     */
    private static String getServicingStatusText(BaseOrder order) {
        String servicingStatus = null;
        if (order == null) {
            return null;
        }
        // The servicing table: status 2 is already in service or unpaid, both 3 and 6 mean
        // finished or unrated, and 5 is deleted. Status 4 and any unlisted status give null.
        switch (order.status) {
            case 0://新订单
                servicingStatus = App.getString(R.string.new_order);
                break;
            case 1://已指派
                servicingStatus = App.getString(R.string.assign_order);
                break;
            case 2:
                if (order.treatment) {
                    servicingStatus = App.getString(R.string.no_pay);
                } else {
                    servicingStatus = App.getString(R.string.servicing);
                }
                break;
            case 3:
            case 6:
                if (order.review) {//已评价
                    servicingStatus = App.getString(R.string.finish);
                } else {
                    servicingStatus = App.getString(R.string.no_rate);
                }
                break;
            case 5://订单已删除
                servicingStatus = App.getString(R.string.delete_order);
                break;
        }
        return servicingStatus;

    }

    /**
     * 从View开始有一个小位移动画
     */
    public static void animateViewUp(View view) {
        AnimationHelper.startTranslate(0, -16, 600, view, null);
    }

    public static List<EmService> getServicesWithCustom(Context context) {
        // Also includes the custom entry when one is configured.
        return buildServices(context, true);
    }

    public static List<EmService> getServices(Context context) {
        // Only the seven built-in services, without the custom entry.
        return buildServices(context, false);
    }

    /**
     * context must be non-null, because getString is called on it directly.
     */
    private static List<EmService> buildServices(Context context, boolean includeCustom) {
        Preferences pref = new Preferences();
        // Each flag defaults to false, so a service stays hidden until its flag is stored as true.
        boolean isDaijiaUsable = pref.getBoolean("service_daijia", false);//代驾
        boolean isZhuancheUsable = pref.getBoolean("service_zhuanche", false);//专车
        boolean isPaotuiUsable = pref.getBoolean("service_paotui", false);//跑腿
        boolean isHuoyunUsable = pref.getBoolean("service_huoyun", false);//货运
        boolean isZhuanxianUsable = pref.getBoolean("service_zhuanxian", false);//专线
        boolean isZuCheUsable = pref.getBoolean("service_zuche", false);//租车
        boolean isGasStationUsable = pref.getBoolean("service_gas_station", false);//加油

        List<EmService> list = new ArrayList<>();
        addService(list,context.getString(R.string.dai_jia), "service_daijia", isDaijiaUsable);
        addService(list,context.getString(R.string.zhuan_che), "service_zhuanche", isZhuancheUsable);
        addService(list,context.getString(R.string.pao_tui), "service_paotui", isPaotuiUsable);
        addService(list,context.getString(R.string.huo_yun), "service_huoyun", isHuoyunUsable);
        addService(list, context.getString(R.string.zhuan_xian), "service_zhuanxian", isZhuanxianUsable);
        addService(list, context.getString(R.string.zu_che), "service_zuche", isZuCheUsable);
        addService(list, context.getString(R.string.gas_station), "service_gas_station", isGasStationUsable);

        if (includeCustom) {
            String customContent = pref.getString("customContent", null);
            String customTitle = pref.getString("service_custom_title", null);
            // The custom entry needs both customContent and a title. Only the title goes into the
            // entry.
            if (!TextUtils.isEmpty(customContent) && !TextUtils.isEmpty(customTitle)) {
                EmService customService = new EmService(customTitle, "service_custom_title");
                // 1000 is above the largest value getServiceSortIndex can return (99), so the
                // custom entry sorts after every built-in service.
                customService.sort = 1000;
                list.add(customService);
            }
        }
        // The order comes from EmService's natural ordering.
        Collections.sort(list);
        return list;
    }

    private static void addService(List<EmService> list, String name, String tag, boolean isServiceUsable) {
        // A disabled service, or an empty name or tag, is only logged and left out of the list.
        if (TextUtils.isEmpty(name) || list == null || !isServiceUsable || TextUtils.isEmpty(tag)) {
            Logger.debug("EMUtil", "serviceName is empty, tag is empty or services is null, " + name + "-->" + isServiceUsable);
        } else {
            EmService service = new EmService(name, tag);
            service.sort = getServiceSortIndex(tag);
            list.add(service);
        }
    }

    /**
     * 根据主业务类型获取各业务的排序值
     *
     * @param tag 对应的业务tag
     * @return 对应的sort值
     */
    private static int getServiceSortIndex(String tag) {
        // 99 is also returned for an empty tag, before mainBusinessIndex is checked.
        int index = 99;
        if (TextUtils.isEmpty(tag)) {
           return index;
        }
        switch (AppConfig.mainBusinessIndex) {
            case 0:
                // Index 0 uses the default order directly. transferType would give the same result
                // here, since it maps 0 to 0 and leaves higher values unchanged.
                index = getServiceType(tag);
                break;
            case 1:
                index = transferType(getServiceType(tag));
                break;
            case 2:
                index = transferType(getServiceType(tag));
                break;
            case 3:
                index = transferType(getServiceType(tag));
                break;
            case 4:
                index = transferType(getServiceType(tag));
                break;
            case 5:
                index = transferType(getServiceType(tag));
                break;
            case 6:
                index = transferType(getServiceType(tag));
                break;
            default:
                // For a mainBusinessIndex outside 0 to 6, a dialog is shown and then an exception
                // is thrown. Building the list therefore fails as soon as any service is enabled.
                DialogUtil.show(App.getContext(),"没有该类型主业务,请检查打包");
                throw new RuntimeException("error main business index -->" + AppConfig.mainBusinessIndex);
        }
        return index;
    }

    /**
     * 获取各业务的默认排序值
     * 代驾 -- 专车 -- 租车 -- 跑腿 -- 货运 -- 专线 -- 加油
     *
     * @param tag 对应的业务tag
     * @return 对应的默认排序值, 未知的业务返回99
     */
    private static int getServiceType(String tag) {
        int serviceType;
        // The default order is daijia 0, zhuanche 1, zuche 2, paotui 3, huoyun 4, zhuanxian 5 and
        // gas station 6. Any other tag gets 99.
        switch (tag) {
            case "service_daijia":
                serviceType = 0;
                break;
            case "service_zhuanche":
                serviceType = 1;
                break;
            case "service_zuche":
                serviceType = 2;
                break;
            case "service_paotui":
                serviceType = 3;
                break;
            case "service_huoyun":
                serviceType = 4;
                break;
            case "service_zhuanxian":
                serviceType = 5;
                break;
            case "service_gas_station":
                serviceType = 6;
                break;
            default:
                serviceType = 99;
                break;
        }
        return serviceType;
    }

    /**
     * 配置不同主业务类型的每个业务的sort:
     * 主业务排在最前, 原本排在主业务之前的业务依次后移一位, 其余不变
     *
     * @param type 业务默认的排序值
     * @return 对应的排序值
     */
    private static int transferType(int type) {
        // For example, with mainBusinessIndex 3, paotui becomes 0 and daijia, zhuanche and zuche
        // become 1, 2 and 3. huoyun stays 4, and unknown tags stay 99.
        int mainType = AppConfig.mainBusinessIndex;
        int newType;
        if (type == mainType) {
            newType = 0;
        } else if (type < mainType) {
            newType = type + 1;
        } else {
            newType = type;
        }
        return newType;
    }
}
