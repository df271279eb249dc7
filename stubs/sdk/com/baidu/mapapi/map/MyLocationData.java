/*
 * Stand-in for the Baidu map SDK's my-location data (no map engine can be had here).
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    MyLocationData() {
    }

    /**
     * Every value given to this builder is dropped and build gives an empty object, unlike the
     * Baidu SDK, where the built data carries them.
     */
    public static class Builder {

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
