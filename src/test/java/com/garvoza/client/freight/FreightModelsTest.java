/*
 * Tests of the freight models against a StubServer and, in one test, of FreightPresenterImpl
 * against anonymous view and model implementations. Model calls go over HTTP, and the tests then
 * read what the server stored, such as lines, orders and reminds. setUp writes memberID and
 * companyId to preferences before each test. way builds the WayPoint values used by the requests
 * here and by FreightScreensTest.
 */
package com.garvoza.client.freight;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.freight.contract.FreightContract;
import com.garvoza.client.freight.entry.FreRequest;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.entry.ItemLine;
import com.garvoza.client.freight.entry.WayPoint;
import com.garvoza.client.freight.model.AddLineModelImpl;
import com.garvoza.client.freight.model.FreightModelImpl;
import com.garvoza.client.freight.model.HYRunModel;
import com.garvoza.client.freight.model.LinesModelImpl;
import com.garvoza.client.freight.model.MapHYModel;
import com.garvoza.client.freight.model.OrderHYModel;
import com.garvoza.client.freight.model.VerifyModelImpl;
import com.garvoza.client.freight.presenter.FreightPresenterImpl;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.http.GsonUtil;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.lib.mapapi.search.route.RouteResult;
import com.garvoza.client.lib.util.PrefsEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * 货运的各个Model经Retrofit走到服务器替身, 以及预估和车型所依的规则
 */
@RunWith(RobolectricTestRunner.class)
public class FreightModelsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        new PrefsEditor().put("memberID", 501L).put("companyId", 1L).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only lat and lng are set; every other field keeps its default.
     */
    static WayPoint way(double lat, double lng) {
        WayPoint w = new WayPoint();
        w.lat = lat;
        w.lng = lng;
        return w;
    }

    @Test
    public void linesTypesDriversAndEvents() {
        // The line's points are sent as a JSON array string, and the added line is the first one
        // loaded back.
        Await.value(new AddLineModelImpl().addLine("仓库线", "[{\"lat\":39.9,\"lng\":116.4}]"));
        List<ItemLine> lines = Await.value(new LinesModelImpl().loadLines());
        assertEquals("仓库线", lines.get(0).addressName);
        assertNotNull(Await.value(new LinesModelImpl().getLineDetail(lines.get(0).id)));
        MapHYModel map = new MapHYModel();
        assertEquals("中型货车", Await.value(map.getFreightTypes()).get(1).truckTypeName);
        // 小面包车(41)的货运司机, 只有孙师傅
        List<Driver> drivers = Await.value(map.getNearbyDrivers(39.98, 116.31, 41));
        assertEquals(1, drivers.size());
        assertEquals(305, drivers.get(0).id);
        assertEquals(31, Await.value(map.getEvents()).get(0).id);
    }

    @Test
    public void submittedOrderIsListedAndFollowed() {
        FreRequest req = new FreRequest();
        req.ways = Arrays.asList(way(39.9055, 116.3976), way(39.8652, 116.3786));
        req.truckTypeId = 41;
        req.truckTypeName = "小面包车";
        // 30 + 10公里 * 3 + 20分钟 * 0.5
        req.budget = Await.value(new FreightModelImpl().getBudget(41, 10, 20));
        assertEquals(70, req.budget.money, 0);
        // The request carries only coordinates, yet the listing shows start and end names for the
        // first and last way points, so those names are filled in from the coordinates.
        Await.value(new VerifyModelImpl().submitOrder(req));
        Page<HYOrder> page = Await.value(new OrderHYModel().getOrders(1, 10));
        assertEquals(1, page.total);
        HYOrder order = page.rows.get(0);
        assertEquals(2, order.wayPoints.size());
        assertEquals("天安门广场", order.startAddress);
        assertEquals("北京南站", order.endAddress);

        HYRunModel run = new HYRunModel();
        // The run model loads the order by its id and the driver place by driver id 305. That
        // driver's latitude, 39.98, is the point used in the driver search in the test above.
        assertEquals(39.8652, Await.value(run.getOrder(order.id)).endLat, 0);
        assertEquals(39.98, Await.value(run.getDriverPlace(305)).Lat, 0);
        // Reminding writes exactly one row to the reminds table.
        Await.value(run.remindDriver(305));
        assertEquals(1, server.table("reminds").size());
        assertEquals(2, Await.value(new FreightModelImpl().loadCoupons(501)).size());
    }

    @Test
    public void freightTypesWithoutCompanyThrowAtTheCall() {
        // Without companyId in preferences, getFreightTypes throws BizException with code -998 at
        // the call itself, before any Observable is returned.
        new PrefsEditor().remove("companyId").apply();
        try {
            new MapHYModel().getFreightTypes();
            fail();
        } catch (BizException e) {
            assertEquals(-998, e.getCode());
        }
    }

    @Test
    public void nullCouponsAreFetchedAgainAndAFailedRouteHidesLoading() {
        // 取优惠券次数, 预估次数, hideLoading次数
        final int[] calls = new int[3];
        final Coupon2 coupon = new Coupon2();
        final Coupon2[] shown = new Coupon2[1];
        FreightPresenterImpl presenter = new FreightPresenterImpl();
        presenter.attach(new FreightContract.FreightView() {
            public void showLoading() {}
            public void hideLoading() { calls[2]++; }
            public void showError(String msg) {}
            public void showBudget(Budget budget, Coupon2 selected) { shown[0] = selected; }
        }, new FreightContract.FreightModel() {
            public Observable<List<Coupon2>> loadCoupons(long memberId) {
                // The first coupon fetch returns null and later ones return a one-item list, which
                // tests that a null result leads to another fetch.
                return Observable.just(calls[0]++ == 0 ? null : Collections.singletonList(coupon));
            }

            public Observable<Budget> getBudget(long areaId, double distance, int travelTime) {
                calls[1]++;
                return Observable.just(new Budget());
            }
        });
        // A route of 12,345 m and 600 s is handed straight to the presenter.
        RouteResult route = GsonUtil.parseJson("{\"routes\":[{\"distance\":12345,\"duration\":600}]}", RouteResult.class);
        presenter.onRouteResult(route);
        // Before a freight type is set, a route result fetches nothing and only hides loading.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(calls[0], calls[1], calls[2]));
        calls[2] = 0;
        presenter.setFreightType(new FreightType());
        presenter.onRouteResult(route);
        // With a type set, the first route fetches coupons, gets null and stops without an
        // estimate, hiding loading once.
        assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(calls[0], calls[1], calls[2]));
        presenter.onRouteResult(route);
        // The next route fetches again, gets the list, runs an estimate and passes the single
        // coupon to showBudget as selected.
        assertSame(coupon, shown[0]);
        presenter.onRouteResult(route);
        // The third route does no coupon fetch, since the count stays 2, but estimates again.
        // Neither successful run calls hideLoading, so the count stays 1.
        assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(calls[0], calls[1], calls[2]));

        // A route result that has only an error hides loading one more time.
        presenter.onRouteResult(GsonUtil.parseJson("{\"error\":\"没有路线\"}", RouteResult.class));
        assertEquals(2, calls[2]);
    }
}
