package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static stubserver.StubServer.distance;

/**
 * Stand-in for the app server's base paths (not the real one): company by location, settings with
 * the phones, sign-in, push binding, events, referral sign, usual addresses and the five ways of
 * cancelling an order. Orders live in the shared table "orders" (rows with "id" and "status"); a
 * cancel is stored in "cancels" and sets the order's status to -1.
 */
public class BaseRoutes {

    public static void register(StubServer s) {
        // 会员所属的公司, 否则离(lat, lng)最近的公司
        s.route("api/v1/company", req -> {
            long memberCompanyId = req.getLong("memberCompanyId", 0);
            if (memberCompanyId > 0) {
                return company(s.find("company", "companyId", memberCompanyId));
            }
            double lat = req.getDouble("lat", 0);
            double lng = req.getDouble("lng", 0);
            JsonObject nearest = null;
            for (JsonObject c : s.table("company")) {
                if (nearest == null || distance(c, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = c;
                }
            }
            return company(nearest);
        });
        // 公司的配置, 带上所有城市的电话
        s.route("api/v1/settings", req -> {
            JsonObject row = s.find("settings", "companyId", Long.parseLong(req.need("companyId")));
            if (row == null) {
                throw new StubServer.Fail(404, "公司没有配置");
            }
            JsonObject settings = row.deepCopy();
            settings.add("tels", StubServer.toArray(s.table("tels")));
            return settings;
        });
        s.route("member/api/v1/signIn", req -> {
            String phone = req.need("phone");
            String code = req.need("code");
            for (JsonObject m : s.table("members")) {
                if (phone.equals(m.get("phone").getAsString()) && code.equals(m.get("code").getAsString())) {
                    JsonObject member = m.deepCopy();
                    member.remove("code");
                    return member;
                }
            }
            throw new StubServer.Fail(1001, "手机号或验证码错误");
        });
        // 会员的推送绑定: 手机号对应的会员和推送的clientId
        s.route("member/api/v1/push/bind", req -> {
            String phone = req.need("phone");
            for (JsonObject m : s.table("members")) {
                if (phone.equals(m.get("phone").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", s.nextId());
                    row.add("memberId", m.get("memberId"));
                    row.addProperty("phone", phone);
                    row.addProperty("clientId", req.need("clientId"));
                    s.table("pushBindings").add(row);
                    return row;
                }
            }
            throw new StubServer.Fail(404, "会员不存在");
        });
        // 某项业务的活动
        s.route("api/v1/events", req -> {
            String serviceType = req.need("serviceType");
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : s.table("events")) {
                if (serviceType.equals(e.get("serviceType").getAsString())) {
                    events.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", StubServer.toArray(events));
            return data;
        });
        s.route("api/v1/referral/sign", req -> {
            req.need("sign");
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId());
            row.addProperty("targetId", Long.parseLong(req.need("id")));
            row.addProperty("memberId", req.getLong("memberId", 0));
            row.addProperty("referType", req.need("referType"));
            row.addProperty("sysTime", Long.parseLong(req.need("sysTime")));
            s.table("referrals").add(row);
            return row;
        });
        s.route("api/v1/address/add", req -> {
            req.need("sign");
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId());
            row.addProperty("passengerId", req.getLong("passengerId", 0));
            row.addProperty("address", req.need("address"));
            row.addProperty("addressDetail", req.get("addressDetail"));
            row.addProperty("latitude", req.getDouble("latitude", 0));
            row.addProperty("longitude", req.getDouble("longitude", 0));
            row.addProperty("type", req.getInt("type", 0));
            s.table("addresses").add(row);
            return row;
        });
        s.route("api/v1/address/list", req -> {
            long passengerId = req.getLong("passengerId", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : s.table("addresses")) {
                if (a.get("passengerId").getAsLong() == passengerId) {
                    mine.add(a);
                }
            }
            return StubServer.toArray(mine);
        });
        s.route("api/v1/address/delete", req -> {
            long passengerId = req.getLong("passengerId", 0);
            long addressId = Long.parseLong(req.need("addressId"));
            synchronized (s.table("addresses")) {
                Iterator<JsonObject> it = s.table("addresses").iterator();
                while (it.hasNext()) {
                    JsonObject a = it.next();
                    if (a.get("id").getAsLong() == addressId && a.get("passengerId").getAsLong() == passengerId) {
                        it.remove();
                        return a;
                    }
                }
            }
            throw new StubServer.Fail(404, "地址不存在");
        });
        s.route("api/v1/order/cancelWithAction", req -> cancel(s, req, 1));
        s.route("api/v1/order/cancelByCause", req -> cancel(s, req, 2));
        s.route("api/v1/order/cancelByOperator", req -> cancel(s, req, 3));
        s.route("api/v1/order/cancelByAppKey", req -> cancel(s, req, 4));
        s.route("member/api/v1/order/cancel", req -> cancel(s, req, 5));
    }

    private static JsonObject cancel(StubServer s, StubServer.Req req, int kind) {
        JsonObject order = s.find("orders", "id", Long.parseLong(req.need("orderId")));
        if (order == null) {
            throw new StubServer.Fail(404, "订单不存在");
        }
        order.addProperty("status", -1);
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId());
        row.addProperty("kind", kind);
        row.addProperty("orderId", order.get("id").getAsLong());
        row.addProperty("cause", req.get("cause"));
        row.addProperty("operator", req.get("operator"));
        row.addProperty("memberId", req.get("memberId"));
        row.addProperty("memberPhone", req.get("memberPhone"));
        s.table("cancels").add(row);
        return row;
    }

    private static JsonObject company(JsonObject row) {
        if (row == null) {
            throw new StubServer.Fail(404, "没有该公司");
        }
        JsonObject c = new JsonObject();
        c.add("companyId", row.get("companyId"));
        c.add("companyName", row.get("companyName"));
        return c;
    }
}
