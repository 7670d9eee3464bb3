/*
 * Contract for a fragment that can run a search on a nullable query, report whether it is in
 * prediction mode and take a SearchResult.
 */
package com.jaldevel.android.view.viewcontroller;

import androidx.annotation.Nullable;

import com.jaldevel.android.data.SearchResult;

public interface ISearcheableFragment {
    void doSearch(@Nullable String query);
    boolean inPredictionMode();
    void setSearchData(SearchResult mSearchData);
}
