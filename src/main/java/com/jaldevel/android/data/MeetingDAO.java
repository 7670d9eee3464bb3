/*
 * Plain mutable holder for one meeting's id, subject, date, category and link.
 */
package com.jaldevel.android.data;

import java.util.Date;

public class MeetingDAO {
    public int id;
    public String subject;
    public Date date;
    public String category;
    public String url;
}
