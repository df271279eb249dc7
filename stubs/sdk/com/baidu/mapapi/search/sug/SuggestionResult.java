/*
 * Stand-in for the Baidu search SDK's suggestion result (the search server cannot be had here).
 */
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {

    /**
     * Only key is set here; the Baidu SDK's SuggestionInfo also carries city, district and a
     * point.
     */
    public static class SuggestionInfo {
        /** The suggested place name. */
        public String key;
    }

    final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
