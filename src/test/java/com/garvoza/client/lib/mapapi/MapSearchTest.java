/*
 * Tests the lib.mapapi search classes against the StubServer's map service: POI search by city and
 * keyword, route search with via points, and reverse geocoding. Each search delivers its result to
 * a listener that appends to a list, and await blocks until the list reaches a given size. Each
 * test waits for one result before starting the next search, so the nth result answers the nth
 * call.
 */
package com.garvoza.client.lib.mapapi;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.geocode.*;
import com.garvoza.client.lib.mapapi.search.poi.*;
import com.garvoza.client.lib.mapapi.search.route.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * lib.mapapi的检索经HTTP走到服务替身的地图服务
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the count-th result, counting from 1, once at least that many have arrived. Results
     * are not removed, so counts must rise across calls.
     */
    private static <T> T await(List<T> results, int count) {
        Await.until(() -> results.size() >= count);
        return results.get(count - 1);
    }

    @Test
    public void poiSearchPagesKeywordMatchesInCity() {
        List<PoiResult> results = new ArrayList<>();
        Geocoder geocoder = Geocoder.newInstance();
        geocoder.setListener(results::add);
        // Page capacity is 5, and the same option object is reused with pageNum 0 and then 1.
        PoiSearchOption option = new PoiSearchOption().city("北京").keyword("北京").pageCapacity(5);
        geocoder.searchInCity(option.pageNum(0));
        List<PoiInfo> first = await(results, 1).getPois();
        geocoder.searchInCity(option.pageNum(1));
        List<PoiInfo> second = await(results, 2).getPois();
        // The first page is full at 5 and the second holds 2. Their first names differ, so page 1
        // is not a repeat of page 0.
        assertEquals(5, first.size());
        assertEquals(2, second.size());
        assertFalse(first.get(0).name.equals(second.get(0).name));
        for (PoiInfo poi : second) {
            assertTrue(poi.name.contains("北京") && "北京".equals(poi.city) && poi.location != null);
        }
        // 没有关键字时服务失败, 结果带错误信息
        geocoder.searchInCity(new PoiSearchOption().city("北京"));
        // The third result answers the search without a keyword and carries an error that mentions
        // keyword.
        PoiResult failed = await(results, 3);
        assertFalse(failed.isSuccess());
        assertTrue(failed.getErrorMessage().contains("keyword"));
    }

    @Test
    public void routeGoesThroughViasInOrder() {
        LatLng from = new LatLng(39.9055, 116.3976);
        LatLng via = new LatLng(39.9096, 116.4590);
        LatLng to = new LatLng(39.9347, 116.4539);
        List<RouteResult> results = new ArrayList<>();
        RouteSearch search = RouteSearch.getInstance();
        search.setListener(results::add);
        search.search(new RouteQuery().from(from).via(Arrays.asList(via)).to(to));
        RoutePath path = await(results, 1).getRoutes().get(0);
        // Expected distance is the sum of the straight legs from, via, to, using the server's
        // distance function and rounded to whole metres. Duration is that distance divided by
        // 8.333 m/s, rounded to whole seconds.
        double legs = StubServer.distance(from.latitude, from.longitude, via.latitude, via.longitude)
                + StubServer.distance(via.latitude, via.longitude, to.latitude, to.longitude);
        assertEquals(Math.round(legs), path.getDistance());
        // 30 km/h
        assertEquals(Math.round(legs / (30 / 3.6)), path.getDuration());
        // Point 1 of the path is the via point, right after the start.
        assertEquals(via.longitude, path.getPoints().get(1).longitude, 1e-9);
    }

    @Test
    public void reverseGeocodeNamesNearestPlaceAndListsAround() {
        List<ReverseGeocodeResult> results = new ArrayList<>();
        ReverseGeocoder geocoder = ReverseGeocoder.newInstance();
        geocoder.setListener(results::add);
        geocoder.reverseGeoCode(new ReverseGeocodeOption().location(39.9100, 116.3975));
        ReverseGeocodeResult result = await(results, 1);
        // The nearest named place is returned, and the result keeps the queried location.
        assertEquals("天安门广场", result.name);
        assertEquals("北京", result.city);
        assertEquals(39.9100, result.getLocation().latitude, 1e-9);
        // 3公里以内, 由近到远
        List<PoiInfo> around = result.getPoiList();
        assertEquals("故宫博物院", around.get(1).name);
        assertEquals("北京火车站", around.get(around.size() - 1).name);
    }
}
