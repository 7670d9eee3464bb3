/*
 * Parcelable wrapper so a whole list of HealthyRecommendation can be passed as one parcel value.
 * writeTypedList and createTypedArrayList move the elements through HealthyRecommendation's own
 * parcel code, so the list round-trips only if that element type parcels itself consistently.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthyRecommendationCollection implements Parcelable {
    private List<HealthyRecommendation> healthyRecommendationList;

    public static final Creator<HealthyRecommendationCollection> CREATOR = new Creator<HealthyRecommendationCollection>() {
        @Override
        public HealthyRecommendationCollection createFromParcel(Parcel source) {
            return new HealthyRecommendationCollection(source);
        }

        @Override
        public HealthyRecommendationCollection[] newArray(int size) {
            return new HealthyRecommendationCollection[size];
        }
    };

    public List<HealthyRecommendation> getHealthyRecommendationList() {
        // Returns the stored list itself; changes made by callers change this collection.
        return healthyRecommendationList;
    }

    public void setHealthyRecommendationList(List<HealthyRecommendation> healthyRecommendationList) {
        this.healthyRecommendationList = healthyRecommendationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and restored as null.
        dest.writeTypedList(healthyRecommendationList);
    }

    public HealthyRecommendationCollection() {
    }

    /**
     * Restores an instance from a parcel; used by CREATOR.
     */
    private HealthyRecommendationCollection(Parcel in) {
        // Always restores an ArrayList, whatever List type was set before writing.
        healthyRecommendationList = in.createTypedArrayList(HealthyRecommendation.CREATOR);
    }
}
