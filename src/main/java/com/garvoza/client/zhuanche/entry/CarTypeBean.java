/*
 * Plain car type holder returned in the getCarTypes list.
 */
package com.garvoza.client.zhuanche.entry;

/**
 * 车型; areaId是它的计价区域(预估费用用)
 */
public class CarTypeBean {
    public long id;
    public String typeName;
    public long areaId;
}
