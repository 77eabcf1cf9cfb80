/*
 * Builder for a paged search; by default it asks for the first page (0) with 10 results per page.
 */
package com.garvoza.client.lib.mapapi.search.poi;

/**
 * 城市内的地点检索参数
 */
public class PoiSearchOption {

    String city;
    String keyword;
    int pageNum;
    /**
     * Used when pageCapacity is never called.
     */
    int pageCapacity = 10;

    public PoiSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * @param pageNum 页号, 从0开始
     */
    public PoiSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiSearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
