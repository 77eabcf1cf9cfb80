/*
 * Gson fills routes by name; on failure it stays null.
 */
package com.garvoza.client.lib.mapapi.search.route;

import com.garvoza.client.lib.mapapi.search.SearchResult;

import java.util.List;

/**
 * 路线规划结果
 */
public class RouteResult extends SearchResult {

    private List<RoutePath> routes;

    public List<RoutePath> getRoutes() {
        return routes;
    }
}
