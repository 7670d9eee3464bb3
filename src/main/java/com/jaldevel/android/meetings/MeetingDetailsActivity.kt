/*
 * Shows one meeting's details and lets the user star it, watch it and switch its reminder on or
 * off. The meeting and user come from the saved state or the launch intent, filled in by setState
 * during onCreate, and setViewData reads them on every onResume to refill the views and rebind the
 * listeners. The star toggle, the watch button and the reminder switch write back to the shared
 * meeting object and call MeetingsServiceImpl. Depending on the user, the watch button opens the
 * meeting's source URL, shows a contact dialog, or opens a plan-choice web view.
 */
package com.jaldevel.android.meetings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity
import com.jaldevel.android.base.GENERAL
import com.jaldevel.android.data.RepositoryImpl
import com.jaldevel.android.data.User
import com.jaldevel.android.helper.Logger
import com.jaldevel.android.meetings.data.Meeting
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Views are bound in onCreate before anything reads them, and meeting and user are set by setState
 * before the first onResume.
 */
class MeetingDetailsActivity : BaseActivity() {

    lateinit var imgBackground: ImageView
    lateinit var txtTitle: TextView
    lateinit var tbtnStar: ToggleButton
    lateinit var fabWatchReminder: FloatingActionButton
    lateinit var txtDate: TextView
    lateinit var txtTime: TextView
    lateinit var linLayAuthor: LinearLayout
    lateinit var imgAuthor: ImageView
    lateinit var txtAuthor: TextView
    lateinit var txtTagline: TextView
    lateinit var linLayType: LinearLayout
    lateinit var txtType: TextView
    lateinit var imgbtnBack: View
    lateinit var txtDescription: TextView
    lateinit var linLayNotification: LinearLayout
    lateinit var txtNotification: TextView
    lateinit var swtNotification: SwitchCompat
    /**
     * Service used by toggleAlarm for reminders; the star listener creates its own instance on
     * each change.
     */
    lateinit var meetingService: MeetingsServiceImpl

    /**
     * Must arrive through the saved state or the EXTRA_MEETING intent extra; nothing else sets it,
     * and setViewData reads it on every resume.
     */
    lateinit var meeting: Meeting
    /**
     * Falls back to the application profile's user when neither the saved state nor the intent
     * supplies one.
     */
    lateinit var user: User

    /**
     * Kept in a field so setViewData can detach it and reattach it around the programmatic
     * isChecked update.
     */
    lateinit var starChangeListener: CompoundButton.OnCheckedChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_meeting_details)

        imgBackground = findViewById(R.id.img_background)
        txtTitle = findViewById(R.id.txt_title)
        imgbtnBack = findViewById(R.id.imgbtn_back)
        tbtnStar = findViewById(R.id.tbtn_star)
        fabWatchReminder = findViewById(R.id.fab_watch_reminder)
        txtDate = findViewById(R.id.txt_date)
        txtTime = findViewById(R.id.txt_time)
        linLayAuthor = findViewById(R.id.lin_lay_author)
        imgAuthor = findViewById(R.id.img_author)
        txtAuthor = findViewById(R.id.txt_author)
        txtTagline = findViewById(R.id.txt_tagline)
        linLayType = findViewById(R.id.lin_lay_type)
        txtType = findViewById(R.id.txt_type)
        linLayNotification = findViewById(R.id.lin_lay_notification)
        txtNotification = findViewById(R.id.txt_notification)
        swtNotification = findViewById(R.id.swt_notification)
        txtDescription = findViewById(R.id.txt_description)

        fabWatchReminder.setImageResource(R.drawable.ic_play_arrow)

        imgbtnBack.setOnClickListener {
            finish()
        }

        starChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isStarred: Boolean) {
                val meetingsService = MeetingsServiceImpl(this@MeetingDetailsActivity)
                // The flag is written before the service call, so a later setViewData shows the
                // same state even if the service never updates the object.
                meeting.starred = isStarred
                if (isStarred) {
                    Injector.provideAnalyticsHelper(this@MeetingDetailsActivity).logClickStarMeeting()
                    meetingsService.starMeeting(meeting, this@MeetingDetailsActivity)
                }
                else {
                    Injector.provideAnalyticsHelper(this@MeetingDetailsActivity).logClickUnstarMeeting()
                    meetingsService.unstarMeeting(meeting, this@MeetingDetailsActivity)
                }
            }

        }
        tbtnStar.setOnCheckedChangeListener(starChangeListener)

        // Logged once per creation, so a recreated activity logs the view again, while a plain
        // resume does not.
        Injector.provideAnalyticsHelper(this).logViewMeetingDetails()

        meetingService = MeetingsServiceImpl(this)

        // Created after the listeners are set up but before setState, and first read when
        // setViewData checks for an existing alarm.
        repository = RepositoryImpl(this)

        // Runs last, so meeting and user are set before onResume calls setViewData.
        setState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Views are refilled on every resume, so changes made elsewhere to meeting or to the
        // profile show up when the user returns.
        setViewData()
    }

    /**
     * Rebinds every view and click listener from meeting and user; calling it again replaces the
     * earlier listeners instead of adding to them.
     */
    fun setViewData() {

        // A user without a perfil is replaced by the application profile's user before the access
        // checks in the watch handler use it.
        if(user.perfil === null)
            user = DSApplication.getProfile().user

        try {
            // An unparseable color string is logged, and the background keeps its previous color
            // underneath the Picasso image.
            imgBackground.setBackgroundColor(Color.parseColor(meeting.color))
        } catch (iae: IllegalArgumentException) {
            Logger.logException(iae)
        }

        Picasso.get()
            .load(meeting.background)
            .into(imgBackground)

        txtTitle.text = meeting.title

        // Detach the listener so restoring the saved state is not treated as a user click
        tbtnStar.setOnCheckedChangeListener(null)
        tbtnStar.isChecked = meeting.starred
        tbtnStar.setOnCheckedChangeListener(starChangeListener)

        // Shows the start day without a year; the line below shows the start and end times in the
        // device's time format, joined by " - ".
        txtDate.text = DateUtils.formatDateTime(this, meeting.beginAt.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)

        txtTime.text = "${DateUtils.formatDateTime(this, meeting.beginAt.time, DateUtils.FORMAT_SHOW_TIME)} - ${DateUtils.formatDateTime(this, meeting.endAt.time, DateUtils.FORMAT_SHOW_TIME)}"

        // The author block stays hidden when there is no author, and the tagline is hidden when it
        // is null or empty.
        if(meeting.author != null) {
            Picasso.get()
                .load(meeting.author.photoUrl)
                .transform(CropCircleTransformation())
                .into(imgAuthor)
            // Clears any tint so the circular photo keeps its own colors; before Lollipop the
            // color filter is cleared instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgAuthor.imageTintList = null
            } else {
                imgAuthor.clearColorFilter()
            }
            txtAuthor.text = meeting.author.userName
            if(meeting.author.tagLine != null && meeting.author.tagLine != "") {
                txtTagline.visibility = View.VISIBLE
                txtTagline.text = meeting.author.tagLine
            } else {
                txtTagline.visibility = View.GONE
            }
            linLayAuthor.visibility = View.VISIBLE
        } else {
            linLayAuthor.visibility = View.GONE
        }
        txtType.text = meeting.typeTitle

        txtDescription.text = meeting.description

        fabWatchReminder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Three outcomes: an allowed user type opens the source URL, a non-free user gets
                // a contact dialog, and a free user is sent to the plan-choice web view.
                if(meeting.isUserTypeAllowed(user)) {
                    val url = meeting.source
                    // The watch call is fire-and-forget and runs alongside the viewer launch
                    // without waiting for it.
                    Injector.provideMeetingsApi().watchMeeting(meeting.id).enqueue(WatchMeetingCallback())
                    Injector.provideAnalyticsHelper(this@MeetingDetailsActivity).logClickWatchMeeting()
                    this@MeetingDetailsActivity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    if(!user.isFree()) {
                        val positiveDialogListener = PositiveDialogListener()
                        AlertDialog.Builder(this@MeetingDetailsActivity)
                            .setTitle(getString(R.string.count_on_us))
                            .setMessage(getString(R.string.contact_us))
                            .setPositiveButton(
                                getString(R.string.ok),
                                positiveDialogListener)
                            .create()
                            .show()

                    } else {
                        // Event name is GENERAL.MEETINGS followed by "_flow3", and the same
                        // "flow3" label is also passed separately to the web view intent.
                        val event = GENERAL.MEETINGS + "_flow3"
                        val flow = Injector.provideRemoteConfigHelper().getFlowOnWebMeetings()
                        val webViewUrl = Uri.parse(Injector.provideRemoteConfigHelper().getMeetingsWebViewUrl())
                        // Only scheme, authority and path of the configured URL are kept; any
                        // query it carried is dropped and replaced by fluxo and cadastroid. The
                        // authority is taken as encoded: authority() would encode a port's ':'.
                        val url = Uri.Builder()
                            .scheme(webViewUrl.scheme)
                            .encodedAuthority(webViewUrl.encodedAuthority)
                            .path(webViewUrl.path)
                            .appendQueryParameter("fluxo", flow)
                            .appendQueryParameter("cadastroid", user.userIdEncrypted)
                            .build().toString()
                        val intent = PlanChoiceWebViewActivity.createIntent(
                            this@MeetingDetailsActivity,
                            event,
                            flow,
                            "flow3",
                            url,
                            Injector.provideRemoteConfigHelper().getRemoteConfig(),
                            "/mobile/DS/intermediaria_webview/",
                            getString(R.string.meetings))

                        startActivity(intent)
                    }
                }
            }
        })

        // Cleared first so a meeting that is no longer in the future keeps no row click handler
        // from an earlier resume.
        linLayNotification.setOnClickListener(null)

        if(meeting.isInFuture()) {
            // The switch starts from whether the repository already holds an alarm for this
            // meeting id.
            swtNotification.isChecked = repository.hasMeetingAlarm(meeting.id)

            // Applies the current switch state right away, so the label text and the stored
            // reminder match it.
            toggleAlarm()

            linLayNotification.visibility = View.VISIBLE

            linLayNotification.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Tapping anywhere on the row flips the switch, just like tapping the switch
                    // itself.
                    swtNotification.isChecked = !swtNotification.isChecked
                    toggleAlarm()
                }
            })

            swtNotification.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    toggleAlarm()
                }
            })
        } else {
            linLayNotification.visibility = View.GONE
        }

    }

    /**
     * Reads only the switch state: when checked it shows the ten-minutes-before label and
     * activates the reminder, otherwise it deactivates the reminder and shows the deactivated
     * label.
     */
    private fun toggleAlarm() {
        if(swtNotification.isChecked) {
            txtNotification.text = getString(R.string.ten_minutes_before)
            meetingService.activateMeetingReminder(meeting)
        } else {
            meetingService.deactivateMeetingReminder(meeting)
            txtNotification.text = getString(R.string.deactivated)
        }
    }

    /**
     * Precedence is saved state, then intent extras, then the profile for user only; the
     * isInitialized checks keep the intent from overriding values restored from the saved state.
     */
    private fun setState(savedInstanceState: Bundle?) {

        savedInstanceState?.let {
            if(it.containsKey(EXTRA_USER)) {
                // The !! assumes that a key which is present always holds a non-null user.
                user = it.getParcelable(EXTRA_USER)!!
            }
            if(it.containsKey(EXTRA_MEETING)) {
                meeting = it.getSerializable(EXTRA_MEETING) as Meeting
            }
        }

        if(intent != null && intent.extras != null) {
            // The intent's user is used only when the saved state supplied none.
            if(!::user.isInitialized && intent.extras!!.containsKey(EXTRA_USER)) {
                user = intent.extras?.getParcelable(EXTRA_USER)!!
            }
            if(!::meeting.isInitialized && intent.extras!!.containsKey(EXTRA_MEETING)) {
                meeting = intent.extras?.getSerializable(EXTRA_MEETING) as Meeting
            }
        }

        if(!::user.isInitialized)
            user = DSApplication.getProfile().user
    }

    // The watch request is only reported to the server; its result is not used
    private class WatchMeetingCallback<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
        }
    }

    /**
     * Only closes the contact dialog; the dialog offers no other action.
     */
    private class PositiveDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Builds the launch intent with the same keys that setState reads back.
     */
    companion object Factory {
        const val EXTRA_MEETING = "meeting"
        const val EXTRA_USER = "user"

        fun newIntent(
            context: Context,
            user: User,
            meeting: Meeting): Intent {

            val intent = Intent(context, MeetingDetailsActivity::class.java)
            val bundle = Bundle()
            // User goes in as a Parcelable and meeting as a Serializable, matching getParcelable
            // and getSerializable in setState.
            bundle.putParcelable(EXTRA_USER, user)
            bundle.putSerializable(EXTRA_MEETING, meeting)
            intent.putExtras(bundle)
            return intent
        }
    }
}
