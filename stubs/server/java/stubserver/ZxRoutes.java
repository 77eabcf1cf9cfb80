package stubserver;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's intercity-line paths (not the real one): an order from the shared
 * "orders" table, a driver's place from "drivers", and urging an order (stored in "urges").
 */
public class ZxRoutes {

    public static void register(StubServer s) {
        s.route("zhuanxian/order", req -> {
            JsonObject order = s.find("orders", "id", Long.parseLong(req.need("orderId")));
            if (order == null) {
                throw new StubServer.Fail(404, "订单不存在");
            }
            return order;
        });
        s.route("zhuanxian/driverPlace", req -> {
            JsonObject driver = s.find("drivers", "id", Long.parseLong(req.need("driverId")));
            if (driver == null) {
                throw new StubServer.Fail(404, "司机不存在");
            }
            return driver;
        });
        s.route("zhuanxian/urge", req -> {
            long orderId = Long.parseLong(req.need("orderId"));
            if (s.find("orders", "id", orderId) == null) {
                throw new StubServer.Fail(404, "订单不存在");
            }
            JsonObject urge = new JsonObject();
            urge.addProperty("orderId", orderId);
            urge.addProperty("time", System.currentTimeMillis());
            s.table("urges").add(urge);
            return null;
        });
    }
}
