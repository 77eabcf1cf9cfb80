/*
 * Robolectric tests for the base presenters, run against a StubServer on a free port whose URL
 * becomes AppConfig.apiBaseUrl. Views are dynamic proxies that record each method name in calls
 * and each call's latest arguments in last, so assertions check which callbacks fired, how often
 * and with what. Virtual time is advanced with BaseScreensTest.idle, and io results are awaited
 * with Await.until.
 */
package com.garvoza.client.base;

import com.garvoza.client.base.contract.AddAddressContract;
import com.garvoza.client.base.contract.ChoiceSiteContract;
import com.garvoza.client.base.contract.MapContract;
import com.garvoza.client.base.contract.SplashContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.model.AddAddressModel;
import com.garvoza.client.base.model.SplashModel;
import com.garvoza.client.base.presenter.AddAddressPresenter;
import com.garvoza.client.base.presenter.ChoiceSitePresenter;
import com.garvoza.client.base.presenter.MapPresenter;
import com.garvoza.client.base.presenter.SplashPresenter;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.http.GsonUtil;
import com.garvoza.client.lib.mapapi.search.geocode.ReverseGeocodeResult;
import com.garvoza.client.lib.util.PrefsEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import stubserver.StubServer;

import static com.garvoza.client.base.BaseScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * base的Presenter所依的规则; view是记下每次调用的代理
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresentersTest {

    private StubServer server;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object[]> last = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub server take any free port, and its URL is then copied into
        // AppConfig.
        server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        // Every view method returns null, so only void view methods work here. Each call is
        // appended to calls and replaces the previous arguments stored under its name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            last.put(method.getName(), args);
            return null;
        });
    }

    private Object arg(String call) {
        // Returns the first argument of the latest call with that name. A name that was never
        // called gives a NullPointerException.
        return last.get(call)[0];
    }

    @Test
    public void searchWaitsForTheLastKeystrokeAndAnEmptyKeywordCancelsIt() {
        AddAddressPresenter presenter = new AddAddressPresenter();
        presenter.attach(view(AddAddressContract.View.class), null);
        presenter.onStart();
        presenter.search("北京", "北");
        // The second keystroke comes 300 ms after the first.
        idle(300);
        presenter.search("北京", "北京");
        // 599 ms after the last keystroke, and so 899 ms after the first, nothing has fired yet.
        idle(599);
        assertFalse(calls.contains("showLoading"));
        // The 600th millisecond after the last keystroke triggers the search. A single showLoading
        // proves the first keystroke's search was dropped.
        idle(1);
        Await.until(() -> calls.contains("showSites"));
        assertEquals(1, Collections.frequency(calls, "showLoading"));
        // The stub server answers this query with seven sites.
        assertEquals(7, ((List<?>) arg("showSites")).size());

        calls.clear();
        presenter.search("北京", "故宫");
        // An empty keyword immediately calls showSites with null and cancels the pending search,
        // so after another 600 ms that single showSites is the only call recorded.
        presenter.search("北京", "");
        assertNull(arg("showSites"));
        idle(600);
        assertEquals(Collections.singletonList("showSites"), calls);
    }

    @Test
    public void zeroCoordinatesCountAsNoLocation() {
        MapPresenter map = new MapPresenter();
        map.attach(view(MapContract.View.class), null);
        // A latitude of 0 alone counts as no location.
        map.reverseGeocode(0, 116.3975);
        ChoiceSitePresenter choice = new ChoiceSitePresenter();
        choice.attach(view(ChoiceSiteContract.View.class), null);
        // A longitude of 0 alone counts as no location too. Both presenters then call only
        // showState with 10004 and issue no request.
        choice.reverseGeocode(39.9087, 0);
        assertEquals(Collections.singletonList("showState"), calls);
        assertEquals(10004, arg("showState"));
    }

    @Test
    public void failedResultsGiveEmptyListsAClearedSiteAndMessages() {
        BaseScreensTest.fix();
        // An address expected to refuse connections, so every request below fails.
        AppConfig.apiBaseUrl = "http://127.0.0.1:1/";
        AddAddressPresenter add = new AddAddressPresenter();
        add.attach(view(AddAddressContract.View.class), new AddAddressModel());
        add.onStart();
        add.search("北京", "故宫");
        idle(600);
        ChoiceSitePresenter choice = new ChoiceSitePresenter();
        choice.attach(view(ChoiceSiteContract.View.class), null);
        choice.reverseGeocode(39.9087, 116.3975);
        // The failed search and the failed reverse geocode each deliver an empty list, giving two
        // showSites calls.
        Await.until(() -> Collections.frequency(calls, "showSites") == 2);
        assertTrue(((List<?>) last.get("showSites")[0]).isEmpty());

        MapPresenter map = new MapPresenter();
        map.attach(view(MapContract.View.class), null);
        map.onStart();
        map.reverseGeocode(39.9087, 116.3975);
        Await.until(() -> calls.contains("showSite"));
        Site site = (Site) arg("showSite");
        assertNull(site.name);
        // A failed map geocode still calls showSite, with a site that has no name and a latitude
        // of 0.
        assertEquals(0, site.latitude, 0);

        add.addAddress(new Site());
        SplashPresenter splash = new SplashPresenter();
        splash.attach(view(SplashContract.View.class), new SplashModel());
        splash.startLocating(RuntimeEnvironment.getApplication());
        Await.until(() -> calls.contains("showFailure") && calls.contains("hideProgress"));
        assertEquals("加载配置信息失败,稍后再试!", arg("showFailure"));
        // Neither success callback may fire, and the failures add up to exactly two showMessage
        // calls.
        assertFalse(calls.contains("onAddressAdded") || calls.contains("onSettingsLoaded"));
        assertEquals(2, Collections.frequency(calls, "showMessage"));
    }

    @Test
    public void choiceSiteDropsAPendingSearchAtDestroyAndSitesWithoutALocation() {
        ChoiceSitePresenter choice = new ChoiceSitePresenter();
        choice.attach(view(ChoiceSiteContract.View.class), null);
        choice.onStart();
        choice.search("北京", "故宫");
        // Destroying the presenter inside the 600 ms window drops the pending search, so the view
        // is never called.
        choice.onDestroy();
        idle(600);
        assertTrue(calls.isEmpty());
        choice.onGetReverseGeocodeResult(GsonUtil.parseJson("{\"pois\":[{\"name\":\"无坐标\"},"
                + "{\"name\":\"故宫\",\"location\":{\"latitude\":39.91,\"longitude\":116.39}}]}", ReverseGeocodeResult.class));
        assertEquals("故宫", ((Site) ((List<?>) arg("showSites")).get(0)).name);
        assertEquals(1, ((List<?>) arg("showSites")).size());
    }

    @Test
    public void pushBindWaitsForLoginThenRetriesUntilTwentyOneFailures() {
        int[] binds = {0};
        // A lambda model that counts bind attempts and always fails with a BizException.
        MapContract.MModel model = (phone, clientId) -> {
            binds[0]++;
            return Observable.error(new BizException("绑定失败", 500));
        };
        MapPresenter gone = new MapPresenter();
        gone.attach(view(MapContract.View.class), model);
        gone.onStart();
        // A presenter destroyed right after onStart must never bind. Any attempt from it would
        // push the count past 21.
        gone.onDestroy();
        MapPresenter map = new MapPresenter();
        map.attach(view(MapContract.View.class), model);
        map.onStart();
        // Without a login, 100 seconds pass with no bind attempt.
        idle(100_000);
        assertEquals(0, binds[0]);
        // The bind waits for these three preferences, with the phone stored encrypted under
        // CryptoUtil.key.
        new PrefsEditor().put("login", true).put("phone", CryptoUtil.encrypt("13800000001", CryptoUtil.key))
                .put("clientid", "cid-7").apply();
        // 600000 ms leaves room for more attempts than allowed, so exactly 21 calls shows that
        // retrying stops after the 21st failure.
        idle(20_000 * 30);
        assertEquals(21, binds[0]);
    }
}
