/*
 * Shared failure state; a result counts as successful exactly when error is null.
 */
package com.garvoza.client.lib.mapapi.search;

/**
 * 各种检索结果的共同部分: 失败时带错误信息
 */
public class SearchResult {

    String error;

    public boolean isSuccess() {
        return error == null;
    }

    public String getErrorMessage() {
        return error;
    }
}
