/*
 * Stand-in for the Baidu suggestion search (a server that cannot be had here): a small working
 * replacement that suggests the names of the places in core/poi.tsv, in the asked city, that match
 * the typed text, 10 at most (none for empty text). The answer reaches the listener on the main
 * thread, posted after the call returns; destroy() drops answers not yet delivered.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiStore;

public class SuggestionSearch {

    private static final int MAX_SUGGESTIONS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        // The matching runs on the calling thread before this returns, unlike the Baidu SDK, which
        // asks its server; only the delivery is deferred.
        final SuggestionResult result = new SuggestionResult();
        for (PoiStore.Entry entry : PoiStore.all()) {
            if (result.suggestions.size() < MAX_SUGGESTIONS
                    && PoiStore.sameCity(entry.city, option.city)
                    && PoiStore.matches(entry, option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = entry.name;
                result.suggestions.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
