/*
 * Receives one suggestion result per request.
 */
package com.garvoza.client.lib.mapapi.search.suggestion;

/**
 * 搜索建议回调, 在主线程调用
 */
public interface SuggestionListener {

    void onGetSuggestionResult(SuggestionResult result);
}
