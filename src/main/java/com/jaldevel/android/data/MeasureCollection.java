/*
 * Moves a list of Measure through a Parcel. writeToParcel writes it as a typed list; CREATOR calls
 * the private constructor, which rebuilds it in a new ArrayList using Measure.CREATOR. With no
 * other constructor, instances come from a Parcel, and setMeasureList may swap the list
 * afterwards.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Measure so the whole collection travels as one Parcelable. DSLocalBroadcastManager
 * names this class as the payload type of its list actions.
 */
public class MeasureCollection implements Parcelable {

    private List<Measure> measureList;

    public List<Measure> getMeasureList() {
        return measureList;
    }

    public void setMeasureList(List<Measure> measureList) {
        this.measureList = measureList;
    }

    public static final Parcelable.Creator<MeasureCollection> CREATOR =
            new Parcelable.Creator<MeasureCollection>() {
                @Override
                public MeasureCollection createFromParcel(Parcel in) {
                    return new MeasureCollection(in);
                }

                @Override
                public MeasureCollection[] newArray(int size) {
                    return new MeasureCollection[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No class name is written per element, so the read must pair with Measure.CREATOR.
        dest.writeTypedList(this.measureList);
    }

    private MeasureCollection(Parcel in) {
        // A new list is filled by readTypedList, keeping the written order.
        measureList = new ArrayList<>();
        in.readTypedList(measureList, Measure.CREATOR);
    }

}
