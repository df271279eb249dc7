/*
 * Stand-in for the Baidu place search (a server that cannot be had here): a small working
 * replacement that searches the places in core/poi.tsv by city and keyword, 10 a page. The answer
 * reaches the listener on the main thread, posted after the call returns: NO_ERROR with the page,
 * AMBIGUOUS_KEYWORD with the other cities when only those match, else RESULT_NOT_FOUND.
 * destroy() drops answers not yet delivered.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        // The whole search runs on the calling thread before this method returns, and only the
        // delivery is deferred. The Baidu SDK instead sends the request to its server and answers
        // later.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // This is always true here; the Baidu SDK returns false when the request cannot be sent.
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult search(PoiCitySearchOption option) {
        List<PoiStore.Entry> inCity = new ArrayList<PoiStore.Entry>();
        Set<String> otherCities = new LinkedHashSet<String>();
        for (PoiStore.Entry entry : PoiStore.all()) {
            if (PoiStore.matches(entry, option.keyword)) {
                if (PoiStore.sameCity(entry.city, option.city)) {
                    inCity.add(entry);
                } else {
                    otherCities.add(entry.city);
                }
            }
        }
        PoiResult result = new PoiResult();
        int from = Math.max(0, option.pageNum) * PAGE_SIZE;
        if (from < inCity.size()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            for (PoiStore.Entry entry : inCity.subList(from, Math.min(inCity.size(), from + PAGE_SIZE))) {
                PoiInfo info = new PoiInfo();
                info.name = entry.name;
                info.location = entry.location;
                result.pois.add(info);
            }
        } else if (inCity.isEmpty() && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (String city : otherCities) {
                CityInfo info = new CityInfo();
                info.city = city;
                result.suggestCities.add(info);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }
}
