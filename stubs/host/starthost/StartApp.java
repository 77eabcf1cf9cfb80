package starthost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvoza.client.base.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, a host for the app (not part of it): runs the server stand-in on 127.0.0.1
 * (port 8080 or the first argument), then starts the app's launcher Activity under Robolectric with a
 * location fix from the shadowed LocationManager, follows each screen it opens on to the home map and
 * prints what each screen shows.
 * mvn -q test-compile exec:java -Dexec.mainClass=starthost.StartApp
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in on " + server.baseUrl());
        // Robolectric loads the app's classes again in its own class loader: the address goes there as a property
        System.setProperty("starthost.apiBaseUrl", server.baseUrl());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            AppConfig.apiBaseUrl = System.getProperty("starthost.apiBaseUrl");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9087);
            fix.setLongitude(116.3975);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            System.out.println("device location: " + fix.getLatitude() + ", " + fix.getLongitude());

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                intent = follow(Robolectric.buildActivity(screen, intent).setup().get());
            }
        }

        /**
         * Prints the screen's texts whenever they change; returns the next screen it starts, or null once
         * its texts have stood still for a second.
         */
        private static Intent follow(Activity activity) throws InterruptedException {
            String name = activity.getClass().getSimpleName();
            String shown = null;
            long since = System.currentTimeMillis();
            while (System.currentTimeMillis() - since < 1000) {
                StringBuilder texts = new StringBuilder();
                texts(activity.getWindow().getDecorView(), texts);
                if (!texts.toString().equals(shown)) {
                    shown = texts.toString();
                    since = System.currentTimeMillis();
                    System.out.println(name + ":" + shown);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    System.out.println(name + " opens " + next.getComponent().getShortClassName());
                    return next;
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return null;
        }

        private static void texts(View view, StringBuilder out) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                CharSequence text = ((TextView) view).getText();
                out.append(" | ").append(text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }
}
