/*
 * Settings for LocationClient, currently only the update interval.
 */
package com.garvoza.client.lib.location;

/**
 * 定位参数
 */
public class LocationOption {

    /**
     * Default of one second between fixes.
     */
    private long interval = 1000;

    /**
     * @param interval 两次定位之间的间隔, 毫秒
     */
    public LocationOption setInterval(long interval) {
        this.interval = interval;
        // Returns this so calls can be chained.
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
