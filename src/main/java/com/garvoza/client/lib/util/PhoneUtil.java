/*
 * Opens system screens (dialer, this app's settings) and reads this app's version code.
 */
package com.garvoza.client.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PhoneUtil {

    /**
     * 打开拨号界面, 号码已填好
     */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the number; the user still has to press call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 打开本App的系统设置页(手动开启权限)
     */
    public static void openAppSettings(Context context) {
        // Points the details screen at this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // No new-task flag is added, so the context passed in should be an Activity.
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package lookup fails; callers then see 0.
            return 0;
        }
    }
}
