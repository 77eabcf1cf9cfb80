/*
 * Sends the keyword through MapHttp.get and forwards the result to the listener on the main
 * thread. Results that arrive after destroy are dropped, including replies to requests sent before
 * it.
 */
package com.garvoza.client.lib.mapapi.search.suggestion;

import com.garvoza.client.lib.mapapi.search.MapHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索建议: 地图服务 map/suggestion
 */
public class SuggestionSearch {

    private SuggestionListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionOption option) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", option.keyword);
        MapHttp.get("map/suggestion", params, SuggestionResult.class, result -> {
            // Checked at delivery time; setListener must already have been called.
            if (!destroyed) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    /**
     * 销毁后不再交出结果
     */
    public void destroy() {
        destroyed = true;
    }
}
