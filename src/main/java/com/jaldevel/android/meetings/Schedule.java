package com.jaldevel.android.meetings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One session of a meeting in the agenda: its id (the reminder id), the day and time texts shown
 * to the user, whether its reminder is active, its date and the meeting it belongs to. Fields
 * are public as in MeetingOld; the schedules list writes active when a switch is toggled.
 */
@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
public class Schedule implements Parcelable
{
    public int id;
    public String day;
    public String time;
    public boolean active;
    public Date date;
    public MeetingOld meeting;

    public Schedule(int id, String day, String time, boolean active, Date date, MeetingOld meeting)
    {
        this.id = id;
        this.day = day;
        this.time = time;
        this.active = active;
        this.date = date;
        this.meeting = meeting;
    }

    // Reads must follow the exact order writeToParcel uses.
    protected Schedule(Parcel in) {
        id = in.readInt();
        day = in.readString();
        time = in.readString();
        active = in.readByte() != 0;
        date = (Date) in.readSerializable();
        meeting = in.readParcelable(MeetingOld.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(day);
        dest.writeString(time);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeSerializable(date);
        dest.writeParcelable(meeting, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
