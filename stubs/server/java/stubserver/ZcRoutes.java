/*
 * Registers the zhuanche paths on a StubServer, reading and writing its shared tables. budget()
 * prices a trip from the first carTypes row for the area as startPrice plus mileage times
 * mileagePrice plus minutes times minutePrice, rounding the two variable parts and the total to
 * cents; estimate and note reuse it with zero minutes. order/create picks the zhuanche driver
 * nearest the start point and stores the posted fields through store(), which turns numeric
 * strings into numbers. It then adds an id from nextId(), status 1 and the driver's details.
 * need() turns a missing row into a 404 Fail. rows() filters a table under its lock into a
 * separate list, which uncancel pages starting from page 1.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.StubServer.distance;
import static stubserver.StubServer.round;

/**
 * Stand-in for the app server's private-car (zhuanche) paths (not the real one): nearby drivers,
 * collecting a driver, coupons, car types ("carTypes"), budget and estimate from the car type's
 * prices, orders in the shared table "orders" (a new order gets the nearest zhuanche driver),
 * order detail, remind, the driver's place, pay info, evaluation, note, dispatch, server time.
 */
public class ZcRoutes {

    public static void register(StubServer s) {
        // 5公里内的司机, 由近到远
        s.route("zhuanche/drivers", req -> {
            req.need("sign");
            double lat = req.getDouble("lat", 0);
            double lng = req.getDouble("lng", 0);
            String service = req.need("service");
            List<JsonObject> near = rows(s, "drivers", d -> service.equals(str(d, "service")) && distance(d, lat, lng) <= 5000);
            near.sort(Comparator.comparingDouble(d -> distance(d, lat, lng)));
            return StubServer.toArray(near);
        });
        s.route("zhuanche/collect", req -> {
            req.need("sign");
            need(s.find("drivers", "id", req.getLong("driverId", 0)), "司机不存在");
            return store(s, "collects", req, "memberId", "driverId", "service");
        });
        s.route("zhuanche/coupons", req -> {
            long memberId = req.getLong("memberId", 0);
            return StubServer.toArray(rows(s, "coupons", c -> c.get("memberId").getAsLong() == memberId));
        });
        s.route("zhuanche/order/carTypes", req -> {
            req.need("sign");
            long companyId = req.getLong("companyId", 0);
            return StubServer.toArray(rows(s, "carTypes", t -> t.get("companyId").getAsLong() == companyId));
        });
        s.route("zhuanche/budget", req -> {
            req.need("sign");
            return budget(s, req.getLong("areaId", 0), req.getDouble("mileage", 0), req.getInt("time", 0));
        });
        // 预估费用和乘客给出的费用是否够
        s.route("zhuanche/estimate", req -> {
            JsonObject budget = budget(s, req.getLong("areaId", 0), req.getDouble("mileage", 0), 0);
            budget.addProperty("enough", req.getDouble("totalCost", 0) >= budget.get("money").getAsDouble());
            return budget;
        });
        s.route("zhuanche/note", req -> {
            JsonObject budget = budget(s, req.getLong("areaId", 0), req.getDouble("mileage", 0), 0);
            return req.need("address") + "出发, 约" + budget.get("mileage") + "公里, 预估" + budget.get("money") + "元";
        });
        s.route("zhuanche/order/create", req -> {
            double lat = req.getDouble("startLat", 0);
            double lng = req.getDouble("startLng", 0);
            List<JsonObject> drivers = rows(s, "drivers", d -> "zhuanche".equals(str(d, "service")));
            JsonObject driver = need(drivers.stream().min(Comparator.comparingDouble(d -> distance(d, lat, lng))).orElse(null), "附近没有司机");
            JsonObject type = s.find("carTypes", "id", req.getLong("carId", 0));
            JsonObject order = store(s, "orders", req, "passengerId", "passengerName", "passengerPhone", "reserveTime",
                    "startAddress", "startLat", "startLng", "endAddress", "endLat", "endLng", "mileage", "totalCost", "remark");
            order.addProperty("id", s.nextId());
            order.addProperty("service", "zhuanche");
            order.addProperty("status", 1);
            order.addProperty("serverTime", System.currentTimeMillis());
            order.addProperty("carTypeName", type != null ? str(type, "typeName") : str(driver, "carTypeName"));
            order.add("employId", driver.get("id"));
            order.add("employName", driver.get("name"));
            order.add("employPhone", driver.get("phone"));
            order.add("employPhoto", driver.get("photo"));
            order.add("employNo", driver.get("no"));
            order.add("carNumber", driver.get("carNumber"));
            JsonObject result = new JsonObject();
            result.add("orderId", order.get("id"));
            return result;
        });
        s.route("zhuanche/order/detail", req -> order(s, req));
        s.route("zhuanche/order/remind", req -> {
            order(s, req);
            return store(s, "reminds", req, "orderId");
        });
        // 未取消的订单, page从1开始
        s.route("zhuanche/order/uncancel", req -> {
            long memberId = req.getLong("memberId", 0);
            List<JsonObject> mine = rows(s, "orders", o -> "zhuanche".equals(str(o, "service"))
                    && o.get("passengerId").getAsLong() == memberId && o.get("status").getAsInt() != -1);
            int size = req.getInt("pageSize", 10);
            int from = Math.min(mine.size(), (req.getInt("page", 1) - 1) * size);
            JsonObject page = new JsonObject();
            page.addProperty("total", mine.size());
            page.add("rows", StubServer.toArray(mine.subList(from, Math.min(mine.size(), from + size))));
            return page;
        });
        s.route("zhuanche/driverPlace", req -> {
            JsonObject driver = need(s.find("drivers", "id", req.getLong("employId", 0)), "司机不存在");
            JsonObject place = new JsonObject();
            place.add("lat", driver.get("lat"));
            place.add("lng", driver.get("lng"));
            return place;
        });
        // 应付金额和会员的签单额度
        s.route("zhuanche/payInfo", req -> {
            JsonObject member = s.find("members", "memberId", order(s, req).get("passengerId").getAsLong());
            JsonObject info = new JsonObject();
            info.addProperty("money", req.getDouble("amount", 0));
            info.addProperty("balance", member == null ? 0 : member.get("limitAmounts").getAsDouble());
            return info;
        });
        s.route("zhuanche/evaluation", req -> {
            req.need("content");
            order(s, req).addProperty("review", true);
            return store(s, "evaluations", req, "orderId", "passengerId", "driverId", "content");
        });
        // 接单司机离乘客多远
        s.route("zhuanche/dispatch", req -> {
            JsonObject driver = s.find("drivers", "id", order(s, req).get("employId").getAsLong());
            long metres = Math.round(distance(driver, req.getDouble("lat", 0), req.getDouble("lng", 0)));
            return str(driver, "name") + "距您" + metres + "米";
        });
        s.route("zhuanche/serverTime", req -> System.currentTimeMillis());
    }

    // 起步价 + 里程 * 每公里 + 分钟 * 每分钟
    private static JsonObject budget(StubServer s, long areaId, double mileage, int minutes) {
        JsonObject type = need(s.find("carTypes", "areaId", areaId), "没有该区域的计价");
        double mileagePrice = round(mileage * type.get("mileagePrice").getAsDouble());
        double timePrice = round(minutes * type.get("minutePrice").getAsDouble());
        JsonObject budget = new JsonObject();
        budget.add("startPrice", type.get("startPrice"));
        budget.addProperty("mileage", mileage);
        budget.addProperty("mileagePrice", mileagePrice);
        budget.addProperty("travelTime", minutes);
        budget.addProperty("travelTimePrice", timePrice);
        budget.addProperty("money", round(type.get("startPrice").getAsDouble() + mileagePrice + timePrice));
        return budget;
    }

    private static JsonObject order(StubServer s, StubServer.Req req) {
        return need(s.find("orders", "id", Long.parseLong(req.need("orderId"))), "订单不存在");
    }

    /** Stores the posted keys (numbers as numbers) as a new row of the table. */
    private static JsonObject store(StubServer s, String table, StubServer.Req req, String... keys) {
        JsonObject row = new JsonObject();
        for (String k : keys) {
            String v = req.get(k);
            if (v != null && v.matches("-?\\d+(\\.\\d+)?")) {
                row.addProperty(k, new BigDecimal(v));
            } else {
                row.addProperty(k, v);
            }
        }
        s.table(table).add(row);
        return row;
    }

    private static List<JsonObject> rows(StubServer s, String table, Predicate<JsonObject> p) {
        synchronized (s.table(table)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : s.table(table)) {
                if (p.test(row)) {
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    private static JsonObject need(JsonObject row, String message) {
        if (row == null) {
            throw new StubServer.Fail(404, message);
        }
        return row;
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }
}
