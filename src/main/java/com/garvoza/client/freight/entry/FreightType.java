/*
 * Truck type as listed by the server, with its name and id.
 */
package com.garvoza.client.freight.entry;

/**
 * 货运车型: areaId即车型id(truckTypeId)
 */
public class FreightType {
    public long areaId;
    public String truckTypeName;
}
