package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.distance;
import static stubserver.StubServer.round;

/**
 * Stand-in for the app server's freight paths (not the real one): lines stored in "lines", the
 * company's "freightTypes" (startPrice, mileagePrice a km, minutePrice a minute), freight drivers
 * near a point, orders submitted into the shared "orders" table (service "freight") and listed by
 * page, budgets from the type's prices, a driver's place, reminders stored in "reminds".
 */
public class HyRoutes {

    /** 附近司机的范围, 米 */
    static final double NEAR = 10000;

    public static void register(StubServer s) {
        s.route("freight/line/add", req -> {
            req.need("sign");
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId());
            row.addProperty("passengerId", req.getLong("passengerId", 0));
            row.addProperty("addressName", req.need("addressName"));
            row.addProperty("waypoints", req.need("waypoints"));
            s.table("lines").add(row);
            return row;
        });
        s.route("freight/lines", req -> rows(s, "lines", "passengerId", req.getLong("passengerId", 0)));
        s.route("freight/line", req -> need(s.find("lines", "id", Long.parseLong(req.need("id"))), "线路不存在"));
        s.route("freight/types", req -> rows(s, "freightTypes", "companyId", Long.parseLong(req.need("companyId"))));
        s.route("freight/coupons", req -> rows(s, "coupons", "memberId", req.getLong("memberId", 0)));
        // 货运司机中离(lat, lng)NEAR以内的, 由近到远; 车型存在时只要该车型的
        s.route("freight/drivers", req -> {
            double lat = Double.parseDouble(req.need("lat"));
            double lng = Double.parseDouble(req.need("lng"));
            JsonObject type = s.find("freightTypes", "areaId", req.getLong("truckTypeId", 0));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject d : s.table("drivers")) {
                if ("freight".equals(d.get("service").getAsString()) && distance(d, lat, lng) <= NEAR
                        && (type == null || type.get("truckTypeName").equals(d.get("carTypeName")))) {
                    near.add(d);
                }
            }
            near.sort(Comparator.comparingDouble(d -> distance(d, lat, lng)));
            return StubServer.toArray(near);
        });
        // 起步价 + 里程(公里) * 每公里 + 时长(分钟) * 每分钟
        s.route("freight/budget", req -> {
            JsonObject type = need(s.find("freightTypes", "areaId", Long.parseLong(req.need("truckTypeId"))), "车型不存在");
            double mileage = req.getDouble("mileage", 0);
            int travelTime = req.getInt("travelTime", 0);
            double start = type.get("startPrice").getAsDouble();
            double mileagePrice = round(mileage * type.get("mileagePrice").getAsDouble());
            double timePrice = round(travelTime * type.get("minutePrice").getAsDouble());
            JsonObject b = new JsonObject();
            b.addProperty("startPrice", start);
            b.addProperty("mileage", mileage);
            b.addProperty("mileagePrice", mileagePrice);
            b.addProperty("travelTime", travelTime);
            b.addProperty("travelTimePrice", timePrice);
            b.addProperty("money", round(start + mileagePrice + timePrice));
            b.addProperty("pay_detail", "起步价" + start + "元, 里程费" + mileagePrice + "元, 时长费" + timePrice + "元");
            return b;
        });
        s.route("freight/order/submit", req -> {
            req.need("sign");
            JsonArray ways = JsonParser.parseString(req.need("waypoint")).getAsJsonArray();
            JsonObject first = ways.get(0).getAsJsonObject();
            JsonObject last = ways.get(ways.size() - 1).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId());
            o.addProperty("service", "freight");
            o.addProperty("status", 0);
            o.addProperty("passengerId", req.getLong("passengerId", 0));
            o.addProperty("companyId", req.getLong("companyId", 0));
            o.addProperty("truckTypeId", req.getLong("truckTypeId", 0));
            o.addProperty("truckTypeName", req.get("truckTypeName"));
            o.addProperty("serverTime", req.getLong("startTime", 0));
            o.addProperty("budgetPay", req.getDouble("budgetPay", 0));
            o.addProperty("couponId", req.get("couponId"));
            o.addProperty("memo", req.get("memo"));
            o.add("startLat", first.get("lat"));
            o.add("startLng", first.get("lng"));
            o.add("endLat", last.get("lat"));
            o.add("endLng", last.get("lng"));
            o.add("wayPoints", ways);
            o.add("startAddress", place(s, first).get("name"));
            o.add("endAddress", place(s, last).get("name"));
            s.table("orders").add(o);
            return o;
        });
        // 乘客的货运订单, 第page页(从1起), 每页rows条
        s.route("freight/orders", req -> {
            long passengerId = req.getLong("passengerId", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : rows(s, "orders", "passengerId", passengerId)) {
                if (o.has("service") && "freight".equals(o.get("service").getAsString())) {
                    mine.add(o);
                }
            }
            int rows = Math.max(req.getInt("rows", 10), 0);
            int from = Math.min(Math.max(req.getInt("page", 1) - 1, 0) * rows, mine.size());
            JsonObject page = new JsonObject();
            page.addProperty("total", mine.size());
            page.add("rows", StubServer.toArray(mine.subList(from, Math.min(from + rows, mine.size()))));
            return page;
        });
        s.route("freight/order", req -> need(s.find("orders", "id", Long.parseLong(req.need("orderId"))), "订单不存在"));
        s.route("freight/driverPlace", req -> {
            JsonObject d = need(s.find("drivers", "id", Long.parseLong(req.need("employId"))), "司机不存在");
            JsonObject place = new JsonObject();
            place.add("Lat", d.get("lat"));
            place.add("Lng", d.get("lng"));
            return place;
        });
        s.route("freight/remind", req -> {
            long employId = Long.parseLong(req.need("employId"));
            need(s.find("drivers", "id", employId), "司机不存在");
            JsonObject row = new JsonObject();
            row.addProperty("employId", employId);
            row.addProperty("time", System.currentTimeMillis());
            s.table("reminds").add(row);
            return null;
        });
    }

    private static List<JsonObject> rows(StubServer s, String table, String key, long value) {
        List<JsonObject> hits = new ArrayList<>();
        synchronized (s.table(table)) {
            for (JsonObject row : s.table(table)) {
                if (row.has(key) && row.get(key).getAsLong() == value) {
                    hits.add(row);
                }
            }
        }
        return hits;
    }

    private static JsonObject need(JsonObject row, String message) {
        if (row == null) {
            throw new StubServer.Fail(404, message);
        }
        return row;
    }

    /** 离way point最近的地点, 同地图替身的逆地理编码 */
    private static JsonObject place(StubServer s, JsonObject way) {
        double lat = way.get("lat").getAsDouble();
        double lng = way.get("lng").getAsDouble();
        return Collections.min(s.table("places"), Comparator.comparingDouble(p -> distance(p, lat, lng)));
    }
}
