/*
 * Plain mutable holder pairing an integer id with a Calendar date.
 */
package com.jaldevel.android.data;

import java.util.Calendar;

public class FirstMeeting {

    public int id;
    public Calendar date;

    public FirstMeeting(int id, Calendar date) {
        this.id = id;
        this.date = date;
    }
}
