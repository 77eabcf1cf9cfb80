package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.distance;
import static stubserver.StubServer.round;

/**
 * Stand-in for the app server's designated-driver (daijia) paths (not the real one): drivers near a
 * point, budget from distance, coupons, orders in the shared table "orders" (the nearest daijia
 * driver is assigned on creation), status, cancel, pay ("payments"), pay info and parameters, the
 * member's orders by page, driver place and remind ("reminds").
 */
public class DjRoutes {

    /** 附近司机的范围(米) */
    static final double NEAR = 5000;
    /** 起步价和每公里的价格(元) */
    static final double START_PRICE = 20, KM_PRICE = 3;

    public static void register(StubServer s) {
        s.route("daijia/api/v1/drivers", req -> {
            req.need("sign");
            double lat = req.getDouble("lat", 0), lng = req.getDouble("lng", 0);
            List<JsonObject> near = drivers(s, lat, lng);
            near.removeIf(d -> distance(d, lat, lng) > NEAR);
            return StubServer.toArray(near);
        });
        // 距离是公里
        s.route("daijia/api/v1/budget", req -> {
            double km = req.getDouble("distance", 0);
            JsonObject b = new JsonObject();
            b.addProperty("startPrice", START_PRICE);
            b.addProperty("mileage", km);
            b.addProperty("mileagePrice", round(km * KM_PRICE));
            b.addProperty("money", round(START_PRICE + km * KM_PRICE));
            b.addProperty("pay_detail", "起步价" + START_PRICE + "元, " + km + "公里×" + KM_PRICE + "元");
            return b;
        });
        s.route("daijia/api/v1/coupons", req -> StubServer.toArray(
                where(s.table("coupons"), "companyId", req.need("companyId"))));
        s.route("daijia/api/v1/order/create", req -> {
            req.need("sign");
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId());
            o.addProperty("serviceType", "daijia");
            for (String k : new String[]{"passengerName", "passengerPhone", "channelName", "startAddress",
                    "startAddressDetail", "endAddress", "endAddressDetail", "userPhone"}) {
                o.addProperty(k, req.get(k));
            }
            for (String k : new String[]{"passengerId", "companyId", "serverTime", "couponId"}) {
                o.addProperty(k, req.getLong(k, 0));
            }
            for (String k : new String[]{"startLat", "startLng", "endLat", "endLng", "budgetPay"}) {
                o.addProperty(k, req.getDouble(k, 0));
            }
            o.addProperty("treatment", false);
            List<JsonObject> near = drivers(s, o.get("startLat").getAsDouble(), o.get("startLng").getAsDouble());
            o.addProperty("status", near.isEmpty() ? 0 : 1);
            if (!near.isEmpty()) {
                JsonObject d = near.get(0);
                o.add("employId", d.get("id"));
                o.add("employName", d.get("name"));
                o.add("employPhone", d.get("phone"));
                o.add("employPhoto", d.get("photo"));
                o.add("employNo", d.get("no"));
                o.add("carNumber", d.get("carNumber"));
            }
            s.table("orders").add(o);
            JsonObject result = new JsonObject();
            result.add("orderId", o.get("id"));
            return result;
        });
        s.route("daijia/api/v1/order/status", req -> order(s, req).get("status").getAsString());
        s.route("daijia/api/v1/order/cancel", req -> {
            JsonObject o = order(s, req);
            o.addProperty("status", -1);
            return o.get("status").getAsString();
        });
        s.route("daijia/api/v1/order/pay", req -> {
            req.need("sign");
            JsonObject o = order(s, req);
            JsonObject pay = new JsonObject();
            pay.addProperty("id", s.nextId());
            pay.add("orderId", o.get("id"));
            pay.addProperty("passengerId", req.getLong("passengerId", 0));
            pay.addProperty("payType", req.need("payType"));
            pay.addProperty("money", money(s, o, o.get("budgetPay").getAsDouble()));
            s.table("payments").add(pay);
            o.addProperty("treatment", false);
            return pay;
        });
        s.route("daijia/api/v1/order/payInfo", req -> {
            req.need("sign");
            JsonObject info = new JsonObject();
            info.addProperty("money", money(s, order(s, req), req.getDouble("budgetPay", 0)));
            return info;
        });
        s.route("daijia/api/v1/order/payParams", req -> {
            req.need("sign");
            JsonObject o = order(s, req);
            JsonObject params = new JsonObject();
            params.add("orderId", o.get("id"));
            params.addProperty("subject", "代驾订单" + o.get("id"));
            params.addProperty("money", money(s, o, req.getDouble("budgetPay", 0)));
            params.addProperty("appKey", req.get("appKey"));
            return params;
        });
        // 会员的代驾订单, 新的在前; page从1开始
        s.route("daijia/api/v1/orders", req -> {
            req.need("sign");
            List<JsonObject> mine = where(where(s.table("orders"), "serviceType", "daijia"),
                    "passengerId", req.need("passengerId"));
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
            int rows = req.getInt("rows", 10), from = (req.getInt("page", 1) - 1) * rows;
            JsonObject page = new JsonObject();
            page.addProperty("total", mine.size());
            page.add("rows", StubServer.toArray(mine.subList(Math.min(from, mine.size()),
                    Math.min(from + rows, mine.size()))));
            return page;
        });
        s.route("daijia/api/v1/order/detail", req -> order(s, req));
        s.route("daijia/api/v1/driver/place", req -> {
            JsonObject d = s.find("drivers", "id", Long.parseLong(req.need("employId")));
            if (d == null) {
                throw new StubServer.Fail(404, "司机不存在");
            }
            return d;
        });
        s.route("daijia/api/v1/order/remind", req -> {
            JsonObject remind = new JsonObject();
            remind.addProperty("id", s.nextId());
            remind.add("orderId", order(s, req).get("id"));
            remind.addProperty("time", System.currentTimeMillis());
            s.table("reminds").add(remind);
            return remind;
        });
    }

    private static JsonObject order(StubServer s, StubServer.Req req) {
        JsonObject o = s.find("orders", "id", Long.parseLong(req.need("orderId")));
        if (o == null) {
            throw new StubServer.Fail(404, "订单不存在");
        }
        return o;
    }

    /** 用了优惠券后应付的钱: 折扣券按十分制打折, 减免券减去金额(不少于0) */
    private static double money(StubServer s, JsonObject order, double total) {
        JsonObject c = s.find("coupons", "id", order.get("couponId").getAsLong());
        if (c == null) {
            return total;
        }
        return c.get("couponType").getAsInt() == 0 ? round(total * c.get("couponDiscount").getAsDouble() / 10)
                : Math.max(0, round(total - c.get("couponMoney").getAsDouble()));
    }

    /** 离(lat, lng)由近到远的代驾司机 */
    private static List<JsonObject> drivers(StubServer s, double lat, double lng) {
        List<JsonObject> list = where(s.table("drivers"), "service", "daijia");
        list.sort(Comparator.comparingDouble(d -> distance(d, lat, lng)));
        return list;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (rows) {
            for (JsonObject row : rows) {
                if (row.has(key) && value.equals(row.get(key).getAsString())) {
                    list.add(row);
                }
            }
        }
        return list;
    }
}
