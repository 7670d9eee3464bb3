package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feedback shown after a weighing: a title and a message, both HTML text. Parcelable because
 * EvolutionDescription writes it into its Parcel.
 */
public class FeedBack implements Parcelable {

    private String title;
    private String message;

    public FeedBack(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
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
        dest.writeString(this.title);
        dest.writeString(this.message);
    }

    public static final Parcelable.Creator<FeedBack> CREATOR = new Parcelable.Creator<FeedBack>() {
        public FeedBack createFromParcel(Parcel source) {
            return new FeedBack(source);
        }

        public FeedBack[] newArray(int size) {
            return new FeedBack[size];
        }
    };

    private FeedBack(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
    }
}
