/*
 * Checks LocationClient end to end. Started with a 1000 ms interval and a listener, it receives a
 * fix from the shadow LocationManager. It adds a reverse-geocoded city and address from the
 * StubServer and hands the result to the listener. After stop, no further results are delivered.
 */
package com.garvoza.client.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设备(LocationManager的影子)给出的定位经逆地理补上城市后交给监听者
 */
@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

    @Test
    public void deviceFixArrivesWithCityUntilStopped() throws Exception {
        StubServer server = StubServer.start(0);
        AppConfig.apiBaseUrl = server.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<LocationResult> results = new ArrayList<>();
        LocationClient client = new LocationClient(context);
        client.setOption(new LocationOption().setInterval(1000));
        client.setListener(results::add);
        client.start();
        assertTrue(client.isStarted());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2398);
        fix.setLongitude(121.4902);
        fix.setAccuracy(8);
        fix.setBearing(90);
        shadowOf(manager).simulateLocation(fix);
        // Delivery waits for the geocoding request, so the test polls rather than reading the list
        // at once.
        Await.until(() -> !results.isEmpty());
        LocationResult result = results.get(0);
        assertTrue(result.isSuccess());
        assertEquals(31.2398, result.getLatitude(), 1e-9);
        // The fix's bearing of 90 is reported as the direction.
        assertEquals(90, result.getDirection(), 0);
        assertEquals("上海", result.getCity());
        assertEquals("黄浦区中山东一路", result.getAddress());

        // 停止后设备的定位不再交出
        client.stop();
        assertFalse(client.isStarted());
        shadowOf(manager).simulateLocation(fix);
        // The sleep gives any background geocoding time to finish, and idling the main looper runs
        // posted callbacks. A late delivery would therefore show up before the size check.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        server.stop();
    }
}
