/*
 * Builds the GET URL for the update check. It fills fixed channel, platform and type values, the
 * installed version code and AppConfig.appKey into a map, then joins them into a query string.
 */
package com.garvoza.client.base.util;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.lib.app.App;
import com.garvoza.client.lib.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建软件更新检查的必要信息
 */
public class UpdateUrlBuilder {

    /**
     * 请求升级的URL
     */
    public static String getUpdateCheckUrl() {
        String result = "https://versions.example:8080/api/v1/checkForUpdates?";
        Map<String, String> map = new HashMap<>();
        String channel = "OFFICIAL";
        String platform = "ANDROID";
        String type = String.valueOf(0);
        String versionCode = String.valueOf(PhoneUtil.getVersionCode(App.getContext()));
        map.put("channel", channel);
        map.put("platform", platform);
        map.put("type", type);
        map.put("shortVersion", versionCode);
        map.put("appkey", AppConfig.appKey);
        String params = buildQuery(map);
        return result + params;
    }

    /**
     * Joins the pairs as key=value with "&" between them and cuts off the trailing "&". HashMap
     * gives no fixed order, so the parameter order can vary. The map must be non-empty, because
     * substring(0, -1) throws.
     */
    private static String buildQuery(Map<String, String> data) {
        String result = "";
        String separator = "&";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            result += (entry.getKey() + "=" + entry.getValue() + separator);
        }
        result = result.substring(0, result.length() - 1);
        return result;
    }
}
