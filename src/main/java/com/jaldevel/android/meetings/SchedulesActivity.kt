/*
 * Shows a list of meeting schedules in a RecyclerView, lets the user switch each schedule's alarm
 * on or off, and returns the list to the caller. The list and meeting type come from saved
 * instance state, or else from the launching intent's extras. If no list arrives, onStart asks the
 * interactor for one, and the answer comes back through onMeetingSchedule. Adapter toggles are
 * passed to the interactor. Back and the home arrow both set an OK result carrying the list and
 * meeting type before finishing.
 */
package com.jaldevel.android.meetings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity

class SchedulesActivity : BaseActivity(), SchedulesAdapter.ScheduleClickListener, MeetingsInteractor.InteractorCallbacks {

    /**
     * A null value means nothing has been loaded yet, which makes onStart request the schedule.
     */
    private var scheduleList: ArrayList<Schedule>? = null
    /**
     * Only setState assigns this, so the activity expects extras on its intent, as both
     * createIntent variants supply.
     */
    private lateinit var meetingType: String
    private var interactor: MeetingsInteractor? = null

    /**
     * The activeNotifications argument is ignored; the new list replaces the old one and a fresh
     * adapter is built.
     */
    override fun onMeetingSchedule(schedule: ArrayList<Schedule>, activeNotifications: ArrayList<Int>) {
        scheduleList = schedule
        setupRecycler()
    }

    override fun onMeetingTime(meeting: MeetingOld) {
        //do nothing
    }
    override fun onMeetings(meetingList: ArrayList<MeetingOld>, reminderList: ArrayList<Int>) {
        //do nothing
    }

    override fun onMeetingsFail(throwable: Throwable) {
        //do nothing
    }

    override fun onActivated(schedule: Schedule) {
        interactor?.activateAlarm(schedule)
    }

    override fun onDeactivated(schedule: Schedule) {
        interactor?.deactivateAlarm(schedule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedules)
        // Saved state takes priority over the intent, so a list already loaded survives recreation
        // without a new fetch.
        if(savedInstanceState != null) {
            setState(savedInstanceState)
        } else {
            intent.extras?.let {
                setState(it)
            }
        }

        // The interactor is created here because onStart, which runs after onCreate, uses it.
        interactor = MeetingsInteractorImpl(this)
        setTitle(R.string.reminder)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Drawn only when the list came with the state; otherwise the fetch in onStart fills it
        // later.
        if(scheduleList != null) {
            setupRecycler()
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are registered before the request, so the interactor has this activity to call
        // back; onStop undoes this.
        interactor?.registerListeners(this)
        // A list that is already loaded is not fetched again on later starts.
        if(scheduleList == null) {
            interactor?.getMeetingSchedule(meetingType)
        }
    }

    override fun onStop() {
        interactor?.unregisterListeners()
        super.onStop()
    }

    private fun setupRecycler() {
        // Each call creates a new adapter around the current list and attaches this activity as
        // its click listener.
        val adapter = SchedulesAdapter(scheduleList)
        adapter.addScheduleClickListener(this@SchedulesActivity)
        val recyclerSchedulesMeetings = findViewById<RecyclerView>(R.id.recycler_schedules_meetings)
        recyclerSchedulesMeetings.adapter = adapter
        recyclerSchedulesMeetings.layoutManager = LinearLayoutManager(this@SchedulesActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * A non-null meetingType is always returned together with the list, even if nothing changed.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra(EXTRA_ARRAY_LIST, scheduleList)
        result.putExtra(EXTRA_MEETING_TYPE, meetingType)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun setState(state: Bundle) {
        scheduleList = state.getParcelableArrayList(EXTRA_ARRAY_LIST)
        // A missing type becomes an empty string.
        meetingType = state.getString(EXTRA_MEETING_TYPE) ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys match the intent extras, so setState can read either source.
        outState.putParcelableArrayList(EXTRA_ARRAY_LIST, scheduleList)
        outState.putString(EXTRA_MEETING_TYPE, meetingType)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val EXTRA_ARRAY_LIST = "EXTRA_ARRAY_LIST"
        const val EXTRA_MEETING_TYPE = "EXTRA_MEETING_TYPE"

        val RESULT_DEACTIVATE = Activity.RESULT_FIRST_USER + 1000

        /**
         * Passing a list lets the activity skip the fetch in onStart.
         */
        fun createIntent(context: Context, meetingType: String, scheduleList: ArrayList<Schedule>): Intent {
            Intent(context, SchedulesActivity::class.java).let {
                it.putExtra(EXTRA_MEETING_TYPE, meetingType)
                it.putParcelableArrayListExtra(EXTRA_ARRAY_LIST, scheduleList)
                return it
            }

        }
        /**
         * With no list, the schedule is fetched in onStart.
         */
        fun createIntent(context: Context, meetingType: String): Intent {
            Intent(context, SchedulesActivity::class.java).let {
                it.putExtra(EXTRA_MEETING_TYPE, meetingType)
                return it
            }
        }
    }
}
