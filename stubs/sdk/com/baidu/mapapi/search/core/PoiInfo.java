/*
 * Stand-in for the Baidu search SDK's place (the search server cannot be had here).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Only name and location are set here; the Baidu SDK's PoiInfo also carries address, uid and city,
 * among others.
 */
public class PoiInfo {

    public String name;
    public LatLng location;
}
