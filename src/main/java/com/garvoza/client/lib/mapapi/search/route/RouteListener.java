/*
 * Receives one route result per search call.
 */
package com.garvoza.client.lib.mapapi.search.route;

/**
 * 路线规划结果回调, 在主线程调用
 */
public interface RouteListener {

    void onRouteResult(RouteResult result);
}
