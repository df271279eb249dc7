/*
 * Stand-in for the Baidu search SDK's place search result (the search server cannot be had here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    final List<PoiInfo> pois = new ArrayList<PoiInfo>();
    final List<CityInfo> suggestCities = new ArrayList<CityInfo>();

    /** The places of the asked page, when error is NO_ERROR. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** The other cities that have matches, when error is AMBIGUOUS_KEYWORD. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }
}
