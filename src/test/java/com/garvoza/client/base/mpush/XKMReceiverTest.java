/*
 * Feeds XKMReceiver intents shaped like push broadcasts and checks what each action leads to. A
 * decodable RunInfo message is rebroadcast inside the app. A tapped notification starts the app's
 * main activity. Other actions are only logged. receive() wraps the bytes twice: Base64 into a
 * payload JSON's "content", then that payload string quoted into the outer message's "payload",
 * sent as UTF-8 in "push_message". RunInfoDecoder is also checked directly.
 */
package com.garvoza.client.base.mpush;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.garvoza.client.lib.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XKMReceiverTest {

    private final Application app = (Application) App.getContext();
    /**
     * One fixed RunInfo is built with the protobuf builder. Its orderId 101 and the values read
     * back from the broadcast are set here.
     */
    private final byte[] runInfo = RunInfoProto.RunInfo.newBuilder().setDriverId(7).setLat(39.9).setLng(116.4)
            .setMileage(3.5).setOrderId(101).setRunTime(12).setOrderStatus(4).setTotalAmount(28.5).build().toByteArray();

    private void receive(String action, byte[] content) {
        // Every intent carries user_id, bind_ret and my_extra, so whichever branch handles the
        // action finds its extras.
        Intent intent = new Intent(action).putExtra("user_id", "u1").putExtra("bind_ret", true).putExtra("my_extra", "101");
        if (content != null) {
            String payload = "{\"content\":\"" + Base64.encodeToString(content, Base64.NO_WRAP) + "\"}";
            // quote() escapes the inner JSON so it travels as a string value inside the outer
            // object.
            String message = "{\"payload\":" + org.json.JSONObject.quote(payload) + "}";
            intent.putExtra("push_message", message.getBytes(StandardCharsets.UTF_8));
        }
        new XKMReceiver().onReceive(app, intent);
    }

    @Test
    public void runInfoMessageBecomesInAppBroadcast() {
        // Text bytes are sent first. Only one broadcast comes out, so content that does not decode
        // produces none.
        receive("com.mpush.MESSAGE_RECEIVED", "not a run info".getBytes(StandardCharsets.UTF_8));
        receive("com.mpush.MESSAGE_RECEIVED", runInfo);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent b = sent.get(0);
        assertEquals("com.garvoza.client.zhuanche.runinfo", b.getAction());
        // The broadcast is limited to the app's own package.
        assertEquals(app.getPackageName(), b.getPackage());
        assertEquals(116.4, b.getDoubleExtra("lng", 0), 0);
        assertEquals(12, b.getIntExtra("runTime", 0));
        assertEquals(28.5, b.getDoubleExtra("totalAmount", 0), 0);
    }

    @Test
    public void tappedNotificationOpensTheAppAndOtherActionsAreLogged() {
        receive("com.mpush.NOTIFICATION_OPENED", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
        assertEquals(app.getPackageName(), opened.getPackage());
        // The order id from my_extra is passed on to the opened activity.
        assertEquals("101", opened.getStringExtra("my_extra"));

        receive("com.mpush.BIND_USER", null);
        receive("com.mpush.OTHER", null);
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XKMReceiver")) {
            logs.append(item.msg).append('\n');
        }
        // The bind action logs the user id from user_id, and an unknown action logs its name.
        assertTrue(logs.toString(), logs.toString().contains("绑定用户:u1成功\n") && logs.toString().contains("other action --> com.mpush.OTHER"));
    }

    @Test
    public void runInfoDecoding() {
        assertEquals(101, RunInfoDecoder.decode(runInfo).getOrderId());
        // Empty input, plain text and 0xff bytes all decode to null rather than throwing.
        assertNull(RunInfoDecoder.decode(new byte[0]));
        assertNull(RunInfoDecoder.decode("hello world".getBytes(StandardCharsets.UTF_8)));
        assertNull(RunInfoDecoder.decode(new byte[]{(byte) 0xff, (byte) 0xff}));
        // 多出RunInfo没有的第20号字段
        byte[] extra = java.util.Arrays.copyOf(runInfo, runInfo.length + 2);
        extra[runInfo.length] = (byte) (20 << 3);
        assertNull(RunInfoDecoder.decode(extra));
    }
}
