/*
 * Immutable my-location snapshot that only MapOptionsBuilder can create, since the constructor is
 * private; any value left unset stays 0.
 */
package com.garvoza.client.lib.mapapi.map;

/**
 * 我的位置数据: 坐标和朝向
 */
public class MapOptions {

    public final double latitude;
    public final double longitude;
    public final float direction;

    private MapOptions(MapOptionsBuilder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        direction = builder.direction;
    }

    public static class MapOptionsBuilder {

        private double latitude;
        private double longitude;
        private float direction;

        public MapOptionsBuilder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public MapOptionsBuilder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * @param direction 朝向, 度
         */
        public MapOptionsBuilder direction(float direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can produce several independent
         * snapshots.
         */
        public MapOptions build() {
            return new MapOptions(this);
        }
    }
}
