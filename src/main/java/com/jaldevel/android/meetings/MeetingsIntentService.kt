/*
 * Runs meeting work in the background through JobIntentService. The companion helpers each build
 * an intent with an action and any extras, then queue it under one job id, so the work items run
 * one at a time. onHandleWork runs on a worker thread, creates a MeetingsServiceImpl and calls the
 * method that matches the action. Work items that carry a meeting id are dropped when the id is
 * missing or not positive.
 */
package com.jaldevel.android.meetings

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

class MeetingsIntentService : JobIntentService() {


    companion object {

        /**
         * Every helper queues under this one id, and JobIntentService expects a given service
         * class to use a consistent job id.
         */
        private var JOB_ID = 3

        /**
         * Starts this service to perform action GetAvailableMeetings.
         */
        fun startGetAvailableMeetings(context: Context) {
            val intent = Intent(context, MeetingsIntentService::class.java)
            intent.action = ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS
            enqueueWork(context, intent)
        }

        /**
         * onHandleWork reads the id back under "EXTRA_MEETING_ID" and ignores values of 0 or
         * below.
         */
        fun startActivateReminder(context: Context, id: Int) {
            val intent = Intent(context, MeetingsIntentService::class.java)
            intent.action = ACTIONS.ACTION_MEETINGS_ACTIVATE_REMINDER
            intent.putExtra("EXTRA_MEETING_ID", id)
            enqueueWork(context, intent)
        }

        fun startdeActivateReminder(context: Context, id: Int) {
            val intent = Intent(context, MeetingsIntentService::class.java)
            intent.action = ACTIONS.ACTION_MEETINGS_DEACTIVATE_REMINDER
            intent.putExtra("EXTRA_MEETING_ID", id)
            enqueueWork(context, intent)
        }

        fun startRegisterWatchMeeting(context: Context, id: Int) {
            val intent = Intent(context, MeetingsIntentService::class.java)
            intent.putExtra("EXTRA_MEETING_ID", id)
            intent.action = ACTIONS.ACTION_MEETINGS_REGISTER_WATCHING
            enqueueWork(context, intent)
        }

        fun startGetMeetingSchedule(context: Context, meetingType: String) {
            val intent = Intent(context, MeetingsIntentService::class.java)
            intent.action = ACTIONS.ACTION_GET_MEETING_SCHEDULE
            intent.putExtra("EXTRA_MEETING_TYPE", meetingType)

            enqueueWork(context, intent)
        }

        /**
         * Private wrapper so that every helper passes the same class and JOB_ID to
         * JobIntentService.
         */
        private fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, MeetingsIntentService::class.java, JOB_ID, work)
        }
    }

    /**
     * Runs off the main thread, so the blocking service calls below are allowed here.
     */
    override fun onHandleWork(intent: Intent) {

        val action = intent.action
        val context = applicationContext
        val service = MeetingsServiceImpl(context)

        if (action == ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS) {

            service.getAvailableMeetings()

        } else if (action == ACTIONS.ACTION_GET_MEETING_SCHEDULE) {

            val meetingType = intent.getStringExtra("EXTRA_MEETING_TYPE")

            // Work without a meeting type is ignored.
            if (meetingType != null) {
                service.getScheduleByMeetingType(meetingType)
            }

        } else {

            // A missing id defaults to 0 and fails the check below. An action that matches no
            // branch does nothing, even with a valid id.
            val meetingId = intent.getIntExtra("EXTRA_MEETING_ID", 0)

            if (meetingId > 0) {

                if (action == ACTIONS.ACTION_MEETINGS_REGISTER_WATCHING) {
                    service.registerWatching(meetingId)
                } else if (action == ACTIONS.ACTION_MEETINGS_ACTIVATE_REMINDER) {
                    service.activateReminder(meetingId)
                } else if (action == ACTIONS.ACTION_MEETINGS_DEACTIVATE_REMINDER) {
                    if (meetingId > 0) {
                        service.deactivateReminder(meetingId)
                    }
                }
            }

        }
    }
}
