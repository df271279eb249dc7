/*
 * Stand-in for the Baidu map SDK's camera change (no map engine can be had here): a new status,
 * a new centre at the same zoom, or a box to fit in the view.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    final MapStatus status;
    final LatLng center;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng center, LatLngBounds bounds) {
        this.status = status;
        this.center = center;
        this.bounds = bounds;
    }
}
