/*
 * Turns system broadcasts into meeting notifications and into opening a meeting's web page,
 * choosing the path by the intent action. The open action posts an access record in the
 * background, then starts a viewer for the URL. Reminder actions read the meeting from the
 * repository, post a notification that opens MainActivity with the meeting attached, and then
 * delete the stored alarm. Starting actions look the meeting up through MeetingsServiceImpl, post
 * a notification, and then queue a meetings refresh and a reminder activation on
 * MeetingsIntentService.
 */
package com.jaldevel.android.meetings

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.jaldevel.android.Injector
import com.jaldevel.android.MainActivity
import com.jaldevel.android.R
import com.jaldevel.android.data.MeetingDAO
import com.jaldevel.android.data.MeetingGson
import com.jaldevel.android.data.Repository
import com.jaldevel.android.data.RepositoryImpl
import com.jaldevel.android.helper.Logger
import com.jaldevel.android.helper.NotificationHelper
import com.jaldevel.android.meetings.data.Meeting
import com.jaldevel.android.network.V2ProgramApi
import java.io.Serializable
import org.apache.commons.lang3.StringUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class MeetingsBroadcastReceiver : BroadcastReceiver() {

    /**
     * Extra keys and action string that handleActionOpen reads; a sender must use these same
     * constants for the open path to find its data.
     */
    companion object {
        val LOCAL_EXTRA_MEETING_ID = "reuniaoID"
        val LOCAL_EXTRA_MEETING_URL = "extraUrl"
        val LOCAL_ACTION_MEETINGS_OPEN = "br.com.dietaesaude.android.receiver.ACTION_MEETINGS_OPEN"
    }

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        // The exact match is tested before the prefix matches, and prefixes are used because these
        // actions can carry a suffix, such as the reminder's meeting id.
        if (action == LOCAL_ACTION_MEETINGS_OPEN) {

            handleActionOpen(context, intent)

        } else if (action != null && action.startsWith(ACTIONS.ACTION_MEETINGS_MEETING_STARTING)) {

            handleMeetingStarting(context, intent)

        } else if (action != null && action.startsWith(ACTIONS.ACTION_MEETINGS_MEETING_REMINDER)) {

            // The meeting id is appended to the reminder action
            val meetingIdStr = StringUtils.remove(action, ACTIONS.ACTION_MEETINGS_MEETING_REMINDER)

            // A suffix that isn't a plain number makes toLong throw NumberFormatException. The
            // catch logs it and drops the broadcast, along with any exception raised inside
            // handleMeetingReminder.
            try {
                handleMeetingReminder(context, meetingIdStr.toLong())
            } catch (e: Exception) {
                Logger.logException(e)
            }

        }
    }

    private fun handleMeetingReminder(context: Context, meetingId: Long) {

        val repository: Repository = RepositoryImpl(context)

        val reuniao: Meeting = repository.retrieveMeetingFromAlarm(meetingId)

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("key_menu_to_open", MainActivity.MEETINGS)
        intent.putExtra("meeting", reuniao as Serializable)
        // If MainActivity is already on top of its task, it receives this intent through
        // onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // The request code is the meeting id, so each meeting gets its own PendingIntent and a
        // later reminder for the same meeting refreshes its "meeting" extra.
        val pendingIntent = PendingIntent.getActivity(context, reuniao.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val mensagem = context.getString(R.string.next_meeting_is_about_to)
        // The title is wrapped in double quotes before it fills the placeholder in the string
        // resource.
        val textoAlerta = String.format(mensagem, "\"" + reuniao.title + "\"")

        val builder = NotificationHelper.getDefaultBuilder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.meetings))
                .setStyle(NotificationCompat.BigTextStyle().bigText(textoAlerta))
                .setContentText(textoAlerta)

        val notification = builder.build()

        // The notification id is the meeting id, so another reminder for the same meeting replaces
        // the one already shown.
        NotificationHelper.notify(context, reuniao.id.toInt(), notification)

        // The alarm record is deleted only after the notification is posted; if an earlier step
        // throws, the record stays stored.
        repository.deleteAlarmForMeeting(meetingId)
    }

    private fun handleMeetingStarting(context: Context, intent: Intent) {

        // A missing extra gives 0, which the lookup below has to resolve or reject.
        val meetingId = intent.getIntExtra("EXTRA_MEETING_ID", 0)

        val dao: MeetingDAO? = MeetingsServiceImpl(context).getById(meetingId)

        // With no stored meeting, neither a notification nor the follow-up service work happens.
        if (dao == null) {
            return
        }

        val mensagem = context.getString(R.string.next_meeting_is_about_to)
        val textoAlerta = String.format(mensagem, dao.subject)

        val intent1 = Intent(context, MainActivity::class.java)
        intent1.putExtra("key_menu_to_open", MainActivity.MEETINGS)
        // Request code 0 means every starting notification shares one PendingIntent; its intent
        // carries only the menu key, so nothing is specific to one meeting.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationHelper.getDefaultBuilder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.meeting_starting))
                .setStyle(NotificationCompat.BigTextStyle().bigText(textoAlerta))
                .setContentText(textoAlerta)

        val notification = builder.build()

        // This uses the same id space as the reminder notification, so for an equal meeting id the
        // newer notification replaces the older one.
        NotificationHelper.notify(context, meetingId, notification)

        // Both jobs go to the same JobIntentService job id and run one after another, with the
        // refresh first.
        MeetingsIntentService.startGetAvailableMeetings(context)
        MeetingsIntentService.startActivateReminder(context, meetingId)
    }

    private fun handleActionOpen(context: Context, intent: Intent) {
        // A default of -1 skips the access post when no id is supplied, but the URL below is still
        // opened.
        val meetingId = intent.getIntExtra(LOCAL_EXTRA_MEETING_ID, -1)
        val url = intent.getStringExtra(LOCAL_EXTRA_MEETING_URL)


        if (meetingId > 0) {

            val programApi: V2ProgramApi = Injector.provideDSProgramApiWithoutToken()

            val meeting = MeetingGson()
            meeting.meetingId = meetingId

            // The Retrofit call is asynchronous; the activity start below does not wait for it,
            // and only a failure is logged.
            programApi.postMeetingAccess(meeting, object : Callback<Void> {
                override fun success(aVoid: Void?, response: Response) {

                }

                override fun failure(error: RetrofitError) {
                    Logger.logException(error)
                }
            })
        }

        val goWebsite = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK is needed because a BroadcastReceiver's context is not an Activity.
        goWebsite.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(goWebsite)
    }
}
