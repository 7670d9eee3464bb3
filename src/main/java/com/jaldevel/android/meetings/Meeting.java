/*
 * Mutable meeting record with a subject, a category, a url, an unlocked flag and a date-sorted map
 * of schedules, passable through a Parcel. Only the four simple fields go into the parcel, so a
 * Meeting rebuilt from one gets the empty schedules map from the field initializer.
 */
package com.jaldevel.android.meetings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.concurrent.ConcurrentSkipListMap;

public class Meeting implements Parcelable {
    public String subject;
    public String category;
    public String url;
    /**
     * ConcurrentSkipListMap keeps entries sorted by Date and allows concurrent access without
     * external locking.
     */
    public ConcurrentSkipListMap<Date, Integer> schedules = new ConcurrentSkipListMap<>();
    public boolean unlocked;

    public Meeting() {
    }

    /**
     * Order subject, url, category, unlocked must match writeToParcel; it differs from field
     * declaration order but matches the writer.
     */
    protected Meeting(Parcel in) {
        subject = in.readString();
        url = in.readString();
        category = in.readString();
        unlocked = in.readByte() != 0;
    }

    public Meeting(String category) {
        this.category = category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(url);
        dest.writeString(category);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (unlocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Meeting> CREATOR = new Creator<Meeting>() {
        @Override
        public Meeting createFromParcel(Parcel in) {
            return new Meeting(in);
        }

        @Override
        public Meeting[] newArray(int size) {
            return new Meeting[size];
        }
    };
}
