/*
 * Gson fills pois from the data object by field name; on failure pois stays null.
 */
package com.garvoza.client.lib.mapapi.search.poi;

import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.SearchResult;

import java.util.List;

/**
 * 地点检索的一页结果
 */
public class PoiResult extends SearchResult {

    private List<PoiInfo> pois;

    public List<PoiInfo> getPois() {
        return pois;
    }
}
