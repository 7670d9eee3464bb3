/*
 * Carries a list of Exercise across a Parcel. writeToParcel writes it as a typed list, and the
 * private constructor, reached through CREATOR, reads it back into a new ArrayList with
 * Exercise.CREATOR. That constructor is the class's only one, so instances are built from a
 * Parcel; setExerciseList can then replace the list.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Exercise so the whole collection travels as one Parcelable. DSLocalBroadcastManager
 * names this class as the payload type of its list actions.
 */
public class ExerciseCollection implements Parcelable {

    private List<Exercise> exerciseList;

    public List<Exercise> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<Exercise> exerciseList) {
        this.exerciseList = exerciseList;
    }

    public static final Parcelable.Creator<ExerciseCollection> CREATOR =
            new Parcelable.Creator<ExerciseCollection>() {
                @Override
                public ExerciseCollection createFromParcel(Parcel in) {
                    return new ExerciseCollection(in);
                }

                @Override
                public ExerciseCollection[] newArray(int size) {
                    return new ExerciseCollection[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements go without their class name, so the reading side must use the same creator,
        // Exercise.CREATOR.
        dest.writeTypedList(this.exerciseList);
    }

    private ExerciseCollection(Parcel in) {
        // readTypedList fills this fresh list in the order the elements were written.
        exerciseList = new ArrayList<>();
        in.readTypedList(exerciseList, Exercise.CREATOR);
    }

}
