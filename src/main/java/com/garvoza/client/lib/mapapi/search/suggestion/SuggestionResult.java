/*
 * Gson fills both fields by name; keyword lets the caller match a reply to the text it typed.
 */
package com.garvoza.client.lib.mapapi.search.suggestion;

import com.garvoza.client.lib.mapapi.search.SearchResult;

import java.util.List;

/**
 * 搜索建议: 关键字和建议的地点名称
 */
public class SuggestionResult extends SearchResult {

    private String keyword;
    private List<String> suggestions;

    public String getKeyword() {
        return keyword;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
