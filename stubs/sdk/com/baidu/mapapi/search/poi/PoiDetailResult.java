/*
 * Stand-in for the Baidu search SDK's place detail result (the search server cannot be had here).
 * The stand-in offers no detail search, so none is ever made.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
