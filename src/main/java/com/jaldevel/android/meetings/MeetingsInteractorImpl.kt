/*
 * Implements MeetingsInteractor by sending each request to MeetingsIntentService and receiving
 * results as local broadcasts, with this object as the receiver. registerListeners saves the
 * callbacks and subscribes to three result actions. onReceive unpacks the extras and calls the
 * matching callback. Results reach the callbacks only while the receiver is registered with
 * LocalBroadcastManager.
 */
package com.jaldevel.android.meetings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MeetingsInteractorImpl(private val context: Context) : BroadcastReceiver(), MeetingsInteractor {


    /**
     * LocalBroadcastManager.getInstance returns one manager per process, and it delivers to
     * receivers on the main thread.
     */
    private val localbroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

    private var listener: MeetingsInteractor.InteractorCallbacks? = null

    override fun getMeetingSchedule(meetingType: String) {
        MeetingsIntentService.startGetMeetingSchedule(context, meetingType)
    }

    override fun registerListeners(callbacks: MeetingsInteractor.InteractorCallbacks) {

        this.listener = callbacks

        val filter = IntentFilter()
        filter.addAction(ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_SUCCESS)
        filter.addAction(ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL)
        filter.addAction(ACTIONS.ACTION_GET_MEETING_SCHEDULE_SUCCESS)

        // Only the actions added to the filter above are delivered to onReceive.
        localbroadcastManager.registerReceiver(this, filter)
    }

    override fun unregisterListeners() {
        // This must follow a registerListeners call; after it, no more results reach the
        // callbacks.
        localbroadcastManager.unregisterReceiver(this)
    }

    override fun getAvailableMeetings() {
        MeetingsIntentService.startGetAvailableMeetings(context)
    }

    override fun onReceive(context: Context, intent: Intent) {

        // A broadcast that arrives while no listener is set is ignored.
        val observer = this.listener ?: return

        val action = intent.action

        if (action == ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_SUCCESS) {

            val meetingList = intent.getParcelableArrayListExtra<MeetingOld>("EXTRA_ARRAY_LIST")
            val activeNotifications = intent.getIntegerArrayListExtra("EXTRA_INT_ARRAY_LIST")

            // Both lists must be present; if either extra is missing, the result is dropped
            // without a callback.
            if (meetingList != null && activeNotifications != null) {
                observer?.onMeetings(meetingList, activeNotifications)
            }
        } else if (action == ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL) {
            val throwable = intent.getSerializableExtra("EXTRA_THROWABLE")

            if (throwable != null) {
                // The serializable extra is cast to Throwable, so the broadcast has to carry one
                // under this key.
                observer?.onMeetingsFail(throwable as Throwable)
            }
        } else if (action == ACTIONS.ACTION_GET_MEETING_SCHEDULE_SUCCESS) {
            // The same "EXTRA_ARRAY_LIST" key as the meetings result holds Schedule items here;
            // the action alone tells the two payloads apart.
            val mMeetingSchedule = intent.getParcelableArrayListExtra<Schedule>("EXTRA_ARRAY_LIST")
            val mActiveNotifications = intent.getIntegerArrayListExtra("EXTRA_INT_ARRAY_LIST")

            if (mMeetingSchedule != null && mActiveNotifications != null) {
                observer?.onMeetingSchedule(mMeetingSchedule, mActiveNotifications)
            }
        }
    }

    override fun activateAlarm(schedule: Schedule) {
        // Both activateAlarm overloads queue the same work; this one takes the id from the
        // schedule.
        MeetingsIntentService.startActivateReminder(context, schedule.id)
    }

    override fun activateAlarm(id: Int) {
        MeetingsIntentService.startActivateReminder(context, id)
    }

    override fun deactivateAlarm(schedule: Schedule) {
        MeetingsIntentService.startdeActivateReminder(context, schedule.id)
    }

    override fun registerWatching(id: Int) {
        MeetingsIntentService.startRegisterWatchMeeting(context, id)
    }
}
