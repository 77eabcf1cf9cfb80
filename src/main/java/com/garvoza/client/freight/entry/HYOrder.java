/*
 * Freight order with its ordered list of waypoints.
 */
package com.garvoza.client.freight.entry;

import com.garvoza.client.base.entry.BaseOrder;

import java.util.List;

/**
 * 货运订单: 途经点依次为起点, 途经点, 终点
 */
public class HYOrder extends BaseOrder {
    public List<WayPoint> wayPoints;
}
