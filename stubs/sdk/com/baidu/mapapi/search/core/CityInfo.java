/*
 * Stand-in for the Baidu search SDK's city hint (the search server cannot be had here).
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
