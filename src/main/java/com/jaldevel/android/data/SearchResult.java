package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a search: the term searched, the total number of results on the server and the
 * items of this page (or, once a fragment has merged pages, every item loaded so far).
 */
public class SearchResult implements Parcelable {

    @Expose
    @SerializedName("Termo")
    private String searchTerm;

    @Expose
    @SerializedName("TotalDeResultados")
    private int totalResults;

    @Expose
    @SerializedName("Resultados")
    private List<SearchItem> searchResult;

    public SearchResult() {
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public int getTotalResults() {
        return totalResults;
    }

    /**
     * A missing list reads as an empty one.
     */
    public List<SearchItem> getSearchResult() {
        if (searchResult == null) {
            searchResult = new ArrayList<>();
        }
        return searchResult;
    }

    public void setSearchResult(List<SearchItem> searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Number of pages of pageSize items that follow the first: the lists ask for a further page
     * while their 1-based current page is at most this. 21 results in pages of 10 give 2.
     */
    public int getTotalPages(int pageSize) {
        return Math.max(0, totalResults - 1) / pageSize;
    }

    /**
     * Copy with its own item list, so that merging pages into one does not change the other.
     */
    public SearchResult makeClone() {
        SearchResult clone = new SearchResult();
        clone.searchTerm = this.searchTerm;
        clone.totalResults = this.totalResults;
        clone.searchResult = new ArrayList<>(getSearchResult());
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchTerm);
        dest.writeInt(this.totalResults);
        dest.writeTypedList(this.searchResult);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    private SearchResult(Parcel in) {
        this.searchTerm = in.readString();
        this.totalResults = in.readInt();
        this.searchResult = in.createTypedArrayList(SearchItem.CREATOR);
    }
}
