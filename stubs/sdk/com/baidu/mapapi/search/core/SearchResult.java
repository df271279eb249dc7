/*
 * Stand-in for the Baidu search SDK's result base (the search server cannot be had here).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only three codes exist here; the Baidu SDK also reports others, such as NETWORK_ERROR and
     * KEY_ERROR, which never occur in this stub.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** Nothing in the asked city, but found in others. */
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
