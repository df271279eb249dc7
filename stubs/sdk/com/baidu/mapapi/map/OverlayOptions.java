/*
 * Stand-in for the Baidu map SDK's overlay description (no map engine can be had here);
 * MarkerOptions is the only kind.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }
}
