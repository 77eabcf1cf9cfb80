/*
 * Keyword for suggestions; a null keyword is left out of the query.
 */
package com.garvoza.client.lib.mapapi.search.suggestion;

/**
 * 搜索建议参数
 */
public class SuggestionOption {

    String keyword;

    public SuggestionOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
