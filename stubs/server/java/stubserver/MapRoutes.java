/*
 * Answers four map paths from the in-memory "places" table. Keyword search filters by city and
 * returns one page of results, with pageNum counted from 0. Suggestions return up to ten matching
 * names. Reverse lookup sorts places by haversine distance to return the nearest one plus every
 * place within AROUND metres. Route sums the straight-line legs between "lat,lng" stops and
 * divides by SPEED to give seconds. places() hands each handler a copy of the table's list, so
 * sorting it does not reorder the shared rows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.distance;

/**
 * Stand-in for the map provider (not the real one): POI search, suggestions, reverse geocoding
 * and routes, answered from the seed's "places" (name, address, city, lat, lng). Distances are
 * haversine; a route is the legs from, vias..., to driven at {@link #SPEED}.
 */
public class MapRoutes {

    /** 城市里的平均车速, 米/秒(30 km/h) */
    static final double SPEED = 30 / 3.6;
    /** 逆地理的周边范围, 米 */
    static final double AROUND = 3000;

    public static void register(StubServer s) {
        // 城市(空为所有城市)里名称或地址含keyword的地点, 第pageNum页(从0起), 每页pageCapacity个
        s.route("map/poi/search", req -> {
            String city = req.get("city");
            String keyword = req.need("keyword");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : places(s)) {
                boolean inCity = city == null || city.isEmpty() || city.equals(p.get("city").getAsString());
                if (inCity && (p.get("name").getAsString().contains(keyword)
                        || p.get("address").getAsString().contains(keyword))) {
                    hits.add(p);
                }
            }
            int size = req.getInt("pageCapacity", 10);
            int from = Math.min(req.getInt("pageNum", 0) * size, hits.size());
            JsonObject data = new JsonObject();
            data.addProperty("total", hits.size());
            data.add("pois", pois(hits.subList(from, Math.min(from + size, hits.size()))));
            return data;
        });
        // 名称含keyword的地点名称, 最多10个
        s.route("map/suggestion", req -> {
            String keyword = req.need("keyword");
            JsonArray names = new JsonArray();
            for (JsonObject p : places(s)) {
                if (names.size() < 10 && p.get("name").getAsString().contains(keyword)) {
                    names.add(p.get("name").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("keyword", keyword);
            data.add("suggestions", names);
            return data;
        });
        // 离(lat, lng)最近的地点的名称、地址、城市, 以及AROUND以内的地点(由近到远)
        s.route("map/geocode/reverse", req -> {
            double lat = Double.parseDouble(req.need("lat"));
            double lng = Double.parseDouble(req.need("lng"));
            List<JsonObject> sorted = places(s);
            sorted.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
            if (sorted.isEmpty()) {
                throw new StubServer.Fail(404, "没有地点");
            }
            List<JsonObject> around = new ArrayList<>();
            for (JsonObject p : sorted) {
                if (distance(p, lat, lng) <= AROUND) {
                    around.add(p);
                }
            }
            JsonObject nearest = sorted.get(0);
            JsonObject data = new JsonObject();
            data.add("name", nearest.get("name"));
            data.add("address", nearest.get("address"));
            data.add("city", nearest.get("city"));
            data.add("location", latLng(lat, lng));
            data.add("pois", pois(around));
            return data;
        });
        // from、to、vias写成"lat,lng", vias之间用";"隔开
        s.route("map/route", req -> {
            List<double[]> stops = new ArrayList<>();
            stops.add(point(req.need("from")));
            String vias = req.get("vias");
            if (vias != null && !vias.isEmpty()) {
                for (String via : vias.split(";")) {
                    stops.add(point(via));
                }
            }
            stops.add(point(req.need("to")));
            double distance = 0;
            JsonArray points = new JsonArray();
            for (int i = 0; i < stops.size(); i++) {
                double[] p = stops.get(i);
                if (i > 0) {
                    double[] q = stops.get(i - 1);
                    distance += StubServer.distance(q[0], q[1], p[0], p[1]);
                }
                points.add(latLng(p[0], p[1]));
            }
            JsonObject path = new JsonObject();
            path.addProperty("distance", Math.round(distance));
            path.addProperty("duration", Math.round(distance / SPEED));
            path.add("points", points);
            JsonArray routes = new JsonArray();
            routes.add(path);
            JsonObject data = new JsonObject();
            data.add("routes", routes);
            return data;
        });
    }

    private static List<JsonObject> places(StubServer s) {
        return new ArrayList<>(s.table("places"));
    }


    private static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        return o;
    }

    /** 地点写成app的PoiInfo: name, address, city, location{latitude, longitude} */
    private static JsonArray pois(List<JsonObject> places) {
        JsonArray array = new JsonArray();
        for (JsonObject p : places) {
            JsonObject poi = new JsonObject();
            poi.add("name", p.get("name"));
            poi.add("address", p.get("address"));
            poi.add("city", p.get("city"));
            poi.add("location", latLng(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
            array.add(poi);
        }
        return array;
    }
}
