/*
 * The contract for meeting requests: a caller registers InteractorCallbacks, asks for meetings,
 * schedules and alarm changes, and gets results back later through those callbacks until it
 * unregisters.
 */
package com.jaldevel.android.meetings

interface MeetingsInteractor {

    fun registerListeners(callbacks: InteractorCallbacks)

    fun unregisterListeners()

    fun getAvailableMeetings()

    fun getMeetingSchedule(meetingType: String)

    fun activateAlarm(schedule: Schedule)

    fun activateAlarm(id: Int)

    fun deactivateAlarm(schedule: Schedule)

    fun registerWatching(id: Int)

    interface InteractorCallbacks {

        fun onMeetings(meetingList: ArrayList<MeetingOld>, reminderList: ArrayList<Int>)

        fun onMeetingsFail(s: Throwable)

        fun onMeetingSchedule(schedule: ArrayList<Schedule>, activeNotifications: ArrayList<Int>)

        fun onMeetingTime(meeting: MeetingOld)
    }

}
