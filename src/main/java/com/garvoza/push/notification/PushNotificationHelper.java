/*
 * Reopens the app at its launcher entry when a push notification is opened, carrying over the
 * notification intent's extras.
 */
package com.garvoza.push.notification;

import android.content.Context;
import android.content.Intent;

import com.garvoza.client.lib.app.App;

/**
 * 推送通知被点击后的处理
 */
public class PushNotificationHelper {

    /**
     * 打开本App(启动界面), 并带上通知的extras
     */
    public static void onNotificationOpened(Intent intent) {
        // Uses the application context, because no Activity is available here.
        Context context = App.getContext();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // Restricting the intent to this package makes the MAIN and LAUNCHER intent resolve only
        // to this app's launcher activity.
        launch.setPackage(context.getPackageName());
        launch.putExtras(intent);
        // Required because the activity is started from a non-Activity context.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
