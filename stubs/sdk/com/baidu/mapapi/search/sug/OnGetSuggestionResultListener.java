/*
 * Stand-in for the Baidu search SDK's suggestion listener (the search server cannot be had here).
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
