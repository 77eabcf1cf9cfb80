/*
 * Receives MPUSH broadcasts and branches on the intent action. Most actions are only logged, and a
 * notification tap is passed to PushNotificationHelper. A received message is decoded into trip
 * data: the byte extra is read as UTF-8 JSON into an MPushMessage, its payload is parsed as JSON,
 * and the "content" field is Base64-decoded and handed to RunInfoDecoder. The decoded position,
 * mileage, times, status and amount are then rebroadcast within this app, followed by an XRunEvent
 * on the default EventBus. Any exception on that path is printed, and the message is dropped.
 */
package com.garvoza.client.base.mpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.garvoza.client.base.entry.XRunEvent;
import com.garvoza.client.lib.http.GsonUtil;
import com.garvoza.client.lib.util.Logger;
import com.garvoza.push.notification.PushNotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * MPUSH消息广播接收器
 */
public class XKMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.isEmpty also covers null, so a missing action returns here before the switch,
        // which would throw on a null string.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Logger.error("XKMReceiver", "intent and action can`t be empty");
            return;
        }
        String action = intent.getAction();
        switch (action) {
            // Only this action carries trip data; every other case below just logs or delegates.
            case "com.mpush.MESSAGE_RECEIVED":
                // 消息接收到
                handlePushMessage(context, intent.getByteArrayExtra("push_message"));
                break;
            case "com.mpush.NOTIFICATION_OPENED":
                // 通知被点击，可以得到用户设置的extras
                PushNotificationHelper.onNotificationOpened(intent);
                Logger.debug("XKMReceiver",
                        "通知被点击了， extras=" + intent.getStringExtra("my_extra"));
                break;
            // bind_ret defaults to false, so a missing extra is logged as a failed bind.
            case "com.mpush.BIND_USER":
                // 绑定用户
                Logger.debug("XKMReceiver",
                        "绑定用户:" + intent.getStringExtra("user_id") + (intent.getBooleanExtra("bind_ret", false)
                                ? "成功" : "失败"));
                break;
            case "com.mpush.UNBIND_USER":
                // 解绑用户
                Logger.debug("XKMReceiver",
                        "解绑用户:" + (intent.getBooleanExtra("bind_ret", false)
                                ? "成功" : "失败"));
                break;
            case "com.mpush.CONNECTIVITY_CHANGE":
                // A missing connect_state extra defaults to false and is logged as a disconnect.
                boolean isConnected = intent.getBooleanExtra("connect_state", false);
                Logger.debug("XKMReceiver", isConnected ? "MPUSH连接建立成功" : "MPUSH连接断开");
                break;
            case "com.mpush.HANDSHAKE_OK":
                // 握手成功
                Logger.debug("XKMReceiver", "MPUSH握手成功, 心跳:" + intent.getIntExtra("heartbeat", 0));
                break;
            case "com.mpush.KICK_USER":
                Logger.debug("XKMReceiver", "用户被踢下线了");
                break;
            default:
                Logger.debug("XKMReceiver", "other action --> " + action);
                break;
        }
    }

    /**
     * 处理收到的MPUSH消息
     */
    private void handlePushMessage(Context context, byte[] data) {
        // An absent or empty payload, or a null context, is ignored silently, with no broadcast
        // and no event.
        if (data == null || data.length <= 0 || context == null) {
            return;
        }
        try {
            // 转换为MPUSH消息对象
            MPushMessage message = GsonUtil.parseJson(new String(data, StandardCharsets.UTF_8), MPushMessage.class);
            if (message == null) {
                return;
            }
            // The payload must be JSON text; if it is not, the exception is caught at the end and
            // nothing is broadcast.
            JSONObject json = new JSONObject(message.payload);
            // optString gives an empty string instead of null when "content" is absent.
            String encrypt = json.optString("content");
            // Base64 解码
            byte[] content = Base64.decode(encrypt, Base64.DEFAULT);
            // 反序列化
            RunInfoProto.RunInfo info = RunInfoDecoder.decode(content);
            // A null decode result stops here, before both the broadcast and the EventBus post.
            if (info == null) {
                return;
            }
            long driverId = info.getDriverId();
            double lat = info.getLat();
            double lng = info.getLng();
            double mileage = info.getMileage();
            // driverId, orderId and orderType are only logged below; they are not put into the
            // broadcast.
            long orderId = info.getOrderId();
            String orderType = info.getOrderType();
            int runTime = info.getRunTime();
            int waitTime = info.getWaitTime();
            double totalAmount = info.getTotalAmount();
            int orderStatus = info.getOrderStatus();
            // 广播行程信息
            Intent intent = new Intent("com.garvoza.client.zhuanche.runinfo");
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("mileage", mileage);
            intent.putExtra("runTime", runTime);
            intent.putExtra("waitTime", waitTime);
            intent.putExtra("orderStatus", orderStatus);
            intent.putExtra("totalAmount", totalAmount);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            // 进行中的订单有变化: 打开的行程页重新加载订单
            EventBus.getDefault().post(new XRunEvent());
            Logger.debug("XKMReceiver", "driverId:" + driverId + "\nlat:" + lat + "\nlng:" + lng + "\nmileage:" + mileage + "\norderId:" + orderId
                    + "\norderType:" + orderType + "\nrunTime:" + runTime + "\nwaitTime:" + waitTime + "\ntotalAmount:" + totalAmount
                    + "\n");

        } catch (Exception e) {
            // Catching Exception covers JSON errors, Base64 errors (IllegalArgumentException) and
            // decoding failures alike.
            e.printStackTrace();
        }
    }

}
