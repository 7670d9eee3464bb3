/*
 * Callback that receives three lists of first meetings (team, kit and consultant) in a single
 * call.
 */
package com.jaldevel.android.meetings;

import com.jaldevel.android.data.FirstMeeting;

import java.util.List;

public interface FirstMeetingsCallbackListener
{
    void onFirstMeetings(List<FirstMeeting> firstTeamMeetings, List<FirstMeeting> firstKitMeetings, List<FirstMeeting> firstConsultantMeetings);
}
