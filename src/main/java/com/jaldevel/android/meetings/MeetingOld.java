/*
 * A Parcelable meeting with a subject, URL, category, unlock flag and a schedule map whose Date
 * keys stay sorted. The fields are written to a Parcel and read back in the same fixed order
 * through CREATOR.
 */
package com.jaldevel.android.meetings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.concurrent.ConcurrentSkipListMap;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
public class MeetingOld implements Parcelable
{
    public String subject;
    public String url;
    public String category;
    public boolean unlocked;
    // Initialized at declaration, so the Parcel constructor can fill this map in place.
    public ConcurrentSkipListMap<Date, Integer> schedules = new ConcurrentSkipListMap<>();

    public MeetingOld()
    {
    }

    public MeetingOld(String category)
    {
        this.category = category;
    }

    // The read order must match writeToParcel exactly: three strings, one byte, then the map.
    protected MeetingOld(Parcel in) {
        subject = in.readString();
        url = in.readString();
        category = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        unlocked = in.readByte() != 0;
        in.readMap(schedules, Date.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(url);
        dest.writeString(category);
        dest.writeByte((byte) (unlocked ? 1 : 0));
        // The map's entries are written here and later added into schedules by readMap.
        dest.writeMap(schedules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeetingOld> CREATOR = new Creator<MeetingOld>() {
        @Override
        public MeetingOld createFromParcel(Parcel in) {
            return new MeetingOld(in);
        }

        @Override
        public MeetingOld[] newArray(int size) {
            return new MeetingOld[size];
        }
    };
}
