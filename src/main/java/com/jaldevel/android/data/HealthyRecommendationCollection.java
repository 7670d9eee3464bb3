/*
 * Wraps a list of HealthyRecommendation so it can travel as a single Parcelable. writeToParcel
 * stores the list as a typed list, and the private Parcel constructor, reached through CREATOR,
 * reads it back into a fresh ArrayList using HealthyRecommendation.CREATOR.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HealthyRecommendationCollection implements Parcelable {

    private List<HealthyRecommendation> healthyRecommendationList;

    public List<HealthyRecommendation> getHealthyRecommendationList() {
        return healthyRecommendationList;
    }

    public void setHealthyRecommendationList(List<HealthyRecommendation> healthyRecommendationList) {

        this.healthyRecommendationList = healthyRecommendationList;

    }

    public static final Parcelable.Creator<HealthyRecommendationCollection> CREATOR =
            new Parcelable.Creator<HealthyRecommendationCollection>() {
                @Override
                public HealthyRecommendationCollection createFromParcel(Parcel in) {
                    return new HealthyRecommendationCollection(in);
                }

                @Override
                public HealthyRecommendationCollection[] newArray(int size) {
                    return new HealthyRecommendationCollection[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The element type must itself be Parcelable with a CREATOR, since the reading side
        // rebuilds each entry through HealthyRecommendation.CREATOR.
        dest.writeTypedList(this.healthyRecommendationList);
    }

    private HealthyRecommendationCollection(Parcel in) {
        // readTypedList fills an existing list
        healthyRecommendationList = new ArrayList<>();
        in.readTypedList(healthyRecommendationList, HealthyRecommendation.CREATOR);
    }

}
