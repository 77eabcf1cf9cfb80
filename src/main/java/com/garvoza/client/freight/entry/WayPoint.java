/*
 * One latitude/longitude point of a route; Serializable lets it travel in a Bundle or Intent.
 */
package com.garvoza.client.freight.entry;

import java.io.Serializable;

/**
 * 途经点
 */
public class WayPoint implements Serializable {
    public double lat;
    public double lng;
}
