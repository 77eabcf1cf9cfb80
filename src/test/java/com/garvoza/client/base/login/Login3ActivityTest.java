/*
 * Signs in through Login3Activity against a StubServer twice on the same activity instance. First
 * a rejected code (9999) must show an error toast and leave "login" false. Then an accepted code
 * (1234) must store the member's id, company, name and encrypted phone, and start an ACTION_MAIN
 * activity.
 */
package com.garvoza.client.base.login;

import android.content.Intent;
import android.widget.EditText;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.Await;
import com.garvoza.client.base.R;
import com.garvoza.client.base.util.crypto.CryptoUtil;
import com.garvoza.client.lib.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Login3ActivityTest {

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

    @Test
    public void signInStoresTheMemberAndOpensTheApp() {
        Login3Activity activity = Robolectric.buildActivity(Login3Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000001");
        EditText code = activity.findViewById(R.id.login_code);
        code.setText("9999");
        Await.click(activity.findViewById(R.id.login_button));
        // A failed attempt does not finish the activity, so the wait is for any toast to appear.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected attempt must not mark the user as signed in.
        assertFalse(new Preferences().getBoolean("login", false));

        code.setText("1234");
        Await.click(activity.findViewById(R.id.login_button));
        Await.until(activity::isFinishing);
        Preferences p = new Preferences();
        assertTrue(p.getBoolean("login", false));
        assertEquals(501L, p.getLong("memberID", 0));
        assertEquals(1L, p.getLong("memberCompanyId", 0));
        assertEquals("张三", p.getString("user_name", null));
        // The phone is kept only as ciphertext, and decrypting it with CryptoUtil.KEY gives back
        // the typed number.
        assertEquals("13800000001", CryptoUtil.decrypt(p.getString("phone", null), CryptoUtil.KEY));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
    }
}
