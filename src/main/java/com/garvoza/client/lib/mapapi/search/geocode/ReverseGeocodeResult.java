/*
 * Gson fills these fields from the service's data object by matching field names, so renaming a
 * field changes what gets parsed.
 */
package com.garvoza.client.lib.mapapi.search.geocode;

import com.garvoza.client.lib.mapapi.model.LatLng;
import com.garvoza.client.lib.mapapi.model.PoiInfo;
import com.garvoza.client.lib.mapapi.search.SearchResult;

import java.util.List;

/**
 * 逆地理结果: 所查的坐标, 离它最近的地点的名称、地址、城市, 以及周边的地点(由近到远)
 */
public class ReverseGeocodeResult extends SearchResult {

    public String name;
    public String address;
    public String city;
    private LatLng location;
    private List<PoiInfo> pois;

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return pois;
    }
}
