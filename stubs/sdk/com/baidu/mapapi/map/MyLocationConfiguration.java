/*
 * Stand-in for the Baidu map SDK's my-location layer settings (no map engine can be had here).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    /**
     * Only NORMAL exists here; the Baidu SDK also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }
}
