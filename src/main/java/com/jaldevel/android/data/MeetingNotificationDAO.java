/*
 * Holds meeting ids in a thread-safe sorted set, so each id appears at most once.
 */
package com.jaldevel.android.data;

import java.util.concurrent.ConcurrentSkipListSet;

public class MeetingNotificationDAO {
    public ConcurrentSkipListSet<Integer> meetingList;

    public MeetingNotificationDAO(){
        meetingList = new ConcurrentSkipListSet<>();
    }
}
