/*
 * Cancels a posted notification by its id, and does nothing for a null context or when the
 * notification service is unavailable.
 */
package com.garvoza.client.base.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

    public static void cancelNotification(Context context, int notificationId) {
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
    }
}
