/*
 * Manages the meetings feature: the weekly meeting schedule, meeting reminders, starring and watch
 * registration. Meeting data is fetched from the program API and stored in the repository as week
 * meetings JSON. getById and getMeetingResponseList read that stored copy, so a fetch must have
 * stored it before lookups can succeed. Reminders are AlarmManager alarms whose PendingIntents
 * target MeetingsBroadcastReceiver, and the reminded ids are persisted in
 * repository.meetingNotification. Server calls are either made directly or queued as persisted
 * GcmNetworkManager one-off tasks for GCMIntentService, tagged per meeting id. Screen results go
 * out as local broadcasts carrying Serializable lists.
 */
package com.jaldevel.android.meetings

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jaldevel.android.GCMIntentService
import com.jaldevel.android.Injector
import com.jaldevel.android.MainActivity
import com.jaldevel.android.R
import com.jaldevel.android.data.FirstMeeting
import com.jaldevel.android.data.MeetingDAO
import com.jaldevel.android.data.MeetingNotificationDAO
import com.jaldevel.android.data.Repository
import com.jaldevel.android.helper.NotificationHelper
import com.jaldevel.android.meetings.data.Meeting
import com.jaldevel.android.network.JsonDateDeserializer
import com.jaldevel.android.network.JsonDateSerializer
import com.jaldevel.android.network.V2ProgramApiEntities
import com.jaldevel.android.util.DateUtils
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.OneoffTask
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentSkipListMap
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Every field is initialised at construction, and user is read from the repository only once at
 * that point.
 */
class MeetingsServiceImpl(val context: Context) {

    val localbroadcastManager = LocalBroadcastManager.getInstance(context)

    val repository: Repository = Injector.provideRepository(context)

    val locale = Locale.getDefault()
    /**
     * Used only to work out the weekday in getScheduleByMeetingType; dayFormat and timeFormat keep
     * the device's default zone, so the displayed strings are formatted in that zone.
     */
    val timezone = TimeZone.getTimeZone("America/Sao_Paulo")
    val dayFormat = SimpleDateFormat("EEEE", locale)
    val timeFormat = SimpleDateFormat("HH:mm", locale)

    val logger = Injector.provideLogger()
    /**
     * The two adapters cover both directions: Dates are written by JsonDateSerializer and read
     * back by JsonDateDeserializer, so cached JSON round-trips through this same instance.
     */
    val gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonDateSerializer())
        .registerTypeAdapter(Date::class.java, JsonDateDeserializer())
        .create()

    /**
     * The reified anonymous TypeToken keeps the full generic type, such as ArrayList<MeetingBody>,
     * at runtime so Gson can build typed elements.
     */
    inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    val user = repository.profile.user

    fun starMeeting(meeting: Meeting, context: Context) {
        starMeeting(meeting.id, context)
    }

    /**
     * The pending unstar task for the same id is cancelled first, so only the latest choice
     * reaches the server. The tag is unique per id, and setUpdateCurrent replaces an earlier star
     * task with the same tag. The task survives reboot and runs as soon as a connection exists.
     * The id travels as a Long under "id", unlike the reminder tasks, which use an Int under
     * EXTRA_MEETING_ID.
     */
    fun starMeeting(id: Long, context: Context) {
        val gcm = Injector.provideGcmNetworkManager(context)
        gcm.cancelTask("com.jaldevel.android.intent.ACTION_MEETING_UNSTAR_" + id, GCMIntentService::class.java)
        val bundle = Bundle()
        bundle.putLong("id", id)
        val task = OneoffTask .Builder()
                .setPersisted(true)
                .setService(GCMIntentService::class.java)
                .setExtras(bundle)
                .setTag("com.jaldevel.android.intent.ACTION_MEETING_STAR_" + id)
                .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0L, 1L)
                .build()
        gcm.schedule(task)
    }

    fun unstarMeeting(meeting: Meeting, context: Context) {
        unstarMeeting(meeting.id, context)
    }

    /**
     * Mirror of starMeeting: it drops any queued star task for this id and queues an unstar task
     * with the same bundle layout.
     */
    fun unstarMeeting(id: Long, context: Context) {
        val gcm = Injector.provideGcmNetworkManager(context)
        gcm.cancelTask("com.jaldevel.android.intent.ACTION_MEETING_STAR_" + id, GCMIntentService::class.java)
        val bundle = Bundle()
        bundle.putLong("id", id)
        val task = OneoffTask .Builder()
                .setPersisted(true)
                .setService(GCMIntentService::class.java)
                .setExtras(bundle)
                .setTag("com.jaldevel.android.intent.ACTION_MEETING_UNSTAR_" + id)
                .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0L, 1L)
                .build()
        gcm.schedule(task)
    }

    /**
     * The alarm entry is saved before it is armed. For example, beginAt 15:00 gives an alarm at
     * 14:50. If beginAt is less than ten minutes away, the trigger time is already past and
     * AlarmManager fires it straight away.
     */
    fun activateMeetingReminder(meeting: Meeting) {
        val pendingIntent = createReminderPendingIntent(meeting)
        repository.saveAlarmForMeeting(meeting)
        // Remind ten minutes before the meeting begins
        setExactAlarm(pendingIntent, meeting.beginAt.time - 600000)
    }

    /**
     * Removes any alarm already set for this PendingIntent, so repeated calls leave a single one.
     * From M, only setExactAndAllowWhileIdle fires during Doze. From KITKAT, plain set is inexact,
     * so setExact keeps the alarm on time.
     */
    private fun setExactAlarm(pendingIntent: PendingIntent?, millis: Long) {
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmService.cancel(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmService.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmService.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
        } else {
            alarmService.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
        }
    }

    /**
     * Building the PendingIntent with FLAG_CANCEL_CURRENT already cancels the one held by the
     * alarm, and getBroadcast returns null only with FLAG_NO_CREATE, so the !! holds.
     * AlarmManager.cancel matches by intent action and component, so this fresh instance still
     * removes the earlier alarm.
     */
    fun deactivateMeetingReminder(meeting: Meeting) {
        val pendingIntent = createReminderPendingIntent(meeting)
        pendingIntent!!.cancel()
        repository.deleteAlarmForMeeting(meeting)
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmService.cancel(pendingIntent)
    }

    /**
     * The meeting id is appended to the action, so each meeting's intent is distinct.
     * FLAG_CANCEL_CURRENT rebuilds it each time with the current title extra.
     */
    private fun createReminderPendingIntent(meeting: Meeting) : PendingIntent? {
        val intent = Intent(context.applicationContext, MeetingsBroadcastReceiver::class.java)
        intent.action = ACTIONS.ACTION_MEETINGS_MEETING_REMINDER + meeting.id
        intent.putExtra("EXTRA_MEETING_TITLE", meeting.title)
        return PendingIntent.getBroadcast(context, meeting.id.toInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Meetings whose isInFuture is true are re-armed through activateMeetingReminder, which
     * cancels before setting, so nothing is doubled. The others only lose their stored alarm
     * entry.
     */
    fun reactivateMeetingReminders() {
        val meetings = repository.retrieveAllMeetingsWithReminder()
        meetings.forEach {
            if (it.isInFuture()) {
                activateMeetingReminder(it)
            } else {
                repository.deleteAlarmForMeeting(it)
            }
        }
    }

    /**
     * This needs the cached week meetings: if getById finds nothing, nothing is stored or
     * scheduled. The alarm fires at the meeting's own time, with no ten-minute lead. After the
     * alarm, a persisted task is queued to post the reminder to the server.
     */
    fun activateReminder(id: Int) {

        val meeting = getById(id) ?: return

        var meetingNotification = repository.meetingNotification ?: MeetingNotificationDAO()
        meetingNotification.meetingList.add(id)
        repository.putMeetingNotification(meetingNotification)

        val pendingIntent = createNotificationPendingIntent(id)

        val locale = Locale.getDefault()
        val currentDate = Calendar.getInstance(locale)
        val meetingDate = Calendar.getInstance(locale)
        meetingDate.time = meeting.date
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm", locale)
        // Move a past meeting forward week by week until it is in the future
        if (currentDate.after(meetingDate)) {
            do {
                // For example, a meeting dated Mon 1st 10:00 with now being Wed 10th becomes Mon
                // 8th, which is still past, and then Mon 15th, where the alarm is set.
                meetingDate.add(Calendar.DAY_OF_YEAR, 7)
            } while (currentDate.after(meetingDate))
        }
        simpleDateFormat.format(meetingDate.time)
        setExactAlarm(pendingIntent, meetingDate.timeInMillis)

        val bundle = Bundle()
        bundle.putInt("EXTRA_MEETING_ID", id)
        val task = OneoffTask .Builder()
                .setPersisted(true)
                .setService(GCMIntentService::class.java)
                .setExtras(bundle)
                .setTag(ACTIONS.ACTION_MEETINGS_POST_REMINDER + id)
                .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0L, 1L)
                .build()
        val gcmNetworkManager = GcmNetworkManager.getInstance(context)
        gcmNetworkManager.schedule(task)
    }

    /**
     * This calls the network, which also refreshes the cached week meetings. It returns without
     * broadcasting when the fetch yields nothing. Schedules are grouped Monday to Friday in that
     * order, so dates falling on a weekend produce no entry.
     */
    fun getScheduleByMeetingType(meetingType: String) {

        val meetingsResponseList = getMeetingsResponse() ?: return

        val meetings = getMeetingsByType(meetingType, meetingsResponseList)

        val scheduleList = java.util.ArrayList<Schedule>()
        val mapDateIdList = java.util.ArrayList<MutableMap<Date, Int>>()
        for (i in 0..4) mapDateIdList.add(i, ConcurrentSkipListMap<Date, Int>())
        val dayOfMeetings = java.util.ArrayList<Int>()
        dayOfMeetings.add(Calendar.MONDAY)
        dayOfMeetings.add(Calendar.TUESDAY)
        dayOfMeetings.add(Calendar.WEDNESDAY)
        dayOfMeetings.add(Calendar.THURSDAY)
        dayOfMeetings.add(Calendar.FRIDAY)

        // Ids with a stored reminder, used to mark each Schedule's reminder flag and also sent
        // back whole in the broadcast.
        val activeNotificationsIdList = getActiveNotificationIds()

        dayOfMeetings.forEachIndexed { index, day ->
            meetings.schedules.forEach {
                val key = it.key
                val calendar = Calendar.getInstance(timezone, locale)
                calendar.time = key
                // DAY_OF_WEEK is computed in the fixed zone, so a date near midnight can land on a
                // different weekday than the device zone would give.
                val pickerDay = calendar.get(Calendar.DAY_OF_WEEK)
                if (pickerDay == day) {
                    val pickerDayString = dayFormat.format(calendar.time)
                    val pickerTimeString = timeFormat.format(it.key)
                    val pickerId = it.value
                    val isReminderActive = activeNotificationsIdList.contains(pickerId)
                    scheduleList.add(Schedule(pickerId, pickerDayString, pickerTimeString, isReminderActive, key, meetings))
                }
            }
        }

        val intent = Intent()
        intent.action = ACTIONS.ACTION_GET_MEETING_SCHEDULE_SUCCESS
        intent.putExtra("EXTRA_ARRAY_LIST", scheduleList as Serializable)
        intent.putExtra("EXTRA_INT_ARRAY_LIST", activeNotificationsIdList as Serializable)
        intent.putExtra("EXTRA_MEETING_TYPE", meetingType)
        localbroadcastManager.sendBroadcast(intent)
    }

    /**
     * Asynchronous Retrofit call. The cached week meetings are replaced before any categorising.
     * The listener always receives exactly one call. An empty list, a thrown exception or a
     * network failure each give three nulls and record the first meeting as not loaded for this
     * user.
     */
    fun getMeetingSchedules(listener:FirstMeetingsCallbackListener) {
        val programApi = Injector.provideDSProgramApi()
        programApi.getMeetings(object : Callback<List<V2ProgramApiEntities.MeetingBody>> {

            override fun success(list: List<V2ProgramApiEntities.MeetingBody>, response: Response) {
                try {
                    val meetingsJson = gson.toJson(list)

                    // Save in DB
                    repository.deleteWeekMeetings()
                    repository.putWeekMeetings(meetingsJson)

                    if (list.isEmpty()) {
                        listener.onFirstMeetings(null, null, null)
                        repository.putFirstMeetingLoaded(user.userId, false)
                        return
                    }

                    val nutritionistMeetingList = list.filter { it.category=="consultor" }
                    val psychologistMeetingList = list.filter { it.category=="psicologo" }
                    val specialMeetingList = list.filter { it.category=="nutricionista" }

                    listener.onFirstMeetings(
                            createFirstMeetingArray(nutritionistMeetingList),
                            createFirstMeetingArray(psychologistMeetingList),
                            createFirstMeetingArray(specialMeetingList)
                    )

                } catch (e: Exception) {
                    logger.log(e)
                    listener.onFirstMeetings(null, null, null)
                    repository.putFirstMeetingLoaded(user.userId, false)
                }
            }

            override fun failure(error: RetrofitError) {
                listener.onFirstMeetings(null, null, null)
                repository.putFirstMeetingLoaded(user.userId, false)
            }

        })
    }

    /**
     * Each meeting's start is shifted by whole weeks, so weekday and time of day stay the same.
     * The result is sorted by time ascending.
     */
    private fun createFirstMeetingArray(meetings: List<V2ProgramApiEntities.MeetingBody>) : ArrayList<FirstMeeting> {
        val meetingsDAO : ArrayList<FirstMeeting> = ArrayList<FirstMeeting>()
        val currentDate = Calendar.getInstance()

        meetings.forEach {
            val date = DateUtils.parseToCommunityDate(it.dateStartUtc)
            val meetingDate = Calendar.getInstance()
            meetingDate.time = date

            // Move the meeting forward week by week until it falls in the current year
            while (meetingDate.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
                meetingDate.add(Calendar.WEEK_OF_YEAR, 1)
            }

            // If it is already past, move it to the current week
            if (meetingDate.before(currentDate)) {
                // For example, if the meeting sits in week 1 and today is in week 20, it moves 19
                // weeks onto this week's matching weekday. That time can still be earlier than now
                // if the weekday has passed.
                val deltaWeeks = currentDate.get(Calendar.WEEK_OF_YEAR) - meetingDate.get(Calendar.WEEK_OF_YEAR)
                meetingDate.add(Calendar.WEEK_OF_YEAR, deltaWeeks)
            }

            meetingsDAO.add(FirstMeeting(it.id, meetingDate))
        }

        // Ascending by epoch millis, with ties returning 0. sortWith is stable, so equal times
        // keep their input order.
        meetingsDAO.sortWith(Comparator { o1, o2 ->
            val o1Millis = o1.date.timeInMillis
            val o2Millis = o2.date.timeInMillis

            when {
                o1Millis < o2Millis -> -1
                o1Millis > o2Millis -> 1
                else -> 0
            }

        })

        return meetingsDAO
    }

    /**
     * Request code 0 is shared by all meetings; the id in the action keeps each meeting's
     * PendingIntent separate, and FLAG_CANCEL_CURRENT refreshes its extra.
     */
    private fun createNotificationPendingIntent(meetingId: Int) : PendingIntent {
        val intent = Intent(context, MeetingsBroadcastReceiver::class.java)
        intent.action = ACTIONS.ACTION_MEETINGS_MEETING_STARTING + meetingId
        intent.putExtra("EXTRA_MEETING_ID", meetingId)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Only the alarms are cancelled. The stored id list is kept, so reactivateNotifications can
     * re-arm the same meetings later.
     */
    fun cancelAllNotifications() {
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val meetingNotification = repository.meetingNotification ?: null
        if (meetingNotification != null) {
            meetingNotification.meetingList?.forEach {
                val pendingIntent = createNotificationPendingIntent(it)
                alarmService.cancel(pendingIntent)
            }
        }
    }

    /**
     * Each id goes through activateReminder, which also writes the id into the stored list and
     * queues its server post again. Ids absent from the cached week meetings are skipped there.
     */
    fun reactivateNotifications() {
        val meetingNotification = repository.meetingNotification ?: null
        if (meetingNotification != null) {
            meetingNotification.meetingList?.forEach {
                val id = it
                activateReminder(id)
            }
        }
    }

    /**
     * With no stored notification at all, this returns before any alarm is cancelled or any server
     * call is made.
     */
    fun deactivateReminder(id: Int) {
        val meetingNotification = repository.meetingNotification ?: return
        meetingNotification.meetingList.remove(id)
        repository.putMeetingNotification(meetingNotification)
        deactivate(id)
    }

    /**
     * On an unmetered network the removal is posted at once on the calling thread. Otherwise a
     * persisted task tagged with the id waits for a connection.
     */
    private fun deactivate(id: Int) {
        val pendingIntent = createNotificationPendingIntent(id)
        //Cancel normal alarm
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmService.cancel(pendingIntent)

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (!connectivityManager.isActiveNetworkMetered) {
            val jsonObject = createJson(id)
            val programApi = Injector.provideDSProgramApi()
            programApi.postRemoveMeetingReminder(jsonObject)
        } else {
            val bundle = Bundle()
            bundle.putInt("EXTRA_MEETING_ID", id)
            val task = OneoffTask .Builder()
                    .setPersisted(true)
                    .setService(GCMIntentService::class.java)
                    .setExtras(bundle)
                    .setTag(ACTIONS.ACTION_MEETINGS_POST_REMOVE_REMINDER + id)
                    .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                    .setUpdateCurrent(true)
                    .setExecutionWindow(0L, 1L)
                    .build()
            val gcmNetworkManager = GcmNetworkManager.getInstance(context)
            gcmNetworkManager.schedule(task)
        }
    }

    /**
     * Returns 0 after a successful post and 2 when anything throws; these values equal
     * GcmNetworkManager.RESULT_SUCCESS and RESULT_FAILURE. A bundle without the key yields id 0
     * from getInt.
     */
    fun sendReminderToServer(bundle: Bundle): Int {
        try {
            val meetingId = bundle.getInt("EXTRA_MEETING_ID")
            val jsonObject = createJson(meetingId)
            val programApi = Injector.provideDSProgramApi()
            programApi.postMeetingReminder(jsonObject)
            return 0
        } catch (e: Exception) {
            logger.log(e)
            return 2
        }
    }

    /**
     * Same contract as sendReminderToServer, but it posts the removal request.
     */
    fun removeReminderFromServer(bundle: Bundle): Int {
        try {
            val meetingId = bundle.getInt("EXTRA_MEETING_ID")
            val jsonObject = createJson(meetingId)
            val programApi = Injector.provideDSProgramApi()
            programApi.postRemoveMeetingReminder(jsonObject)
            return 0
        } catch (e: Exception) {
            logger.log(e)
            return 2
        }
    }

    /**
     * The id is sent as a string, for example 42 becomes {"ReuniaoId":"42"}.
     */
    private fun createJson(meetingId : Int) : JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ReuniaoId", meetingId.toString())
        return jsonObject
    }

    /**
     * The alarm is cancelled before the lookup, so it is removed even when the meeting is not in
     * the cache. getById must run before deleteWeekMeetings, because it reads that cache.
     */
    fun cancelMeeting(id: Int) {

        val pendingIntent = createNotificationPendingIntent(id)
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmService.cancel(pendingIntent)

        val currentMeeting = getById(id) ?: return

        repository.weekMeetings
        repository.deleteWeekMeetings()

        //Remover ID da lista
        val meetingNotification = repository.meetingNotification
        if (meetingNotification != null) {
            meetingNotification.meetingList.remove(id)
            repository.putMeetingNotification(meetingNotification)
        }


        val locale = Locale.getDefault()
        val timeFormat = SimpleDateFormat("HH:mm", locale)
        val timeString = timeFormat.format(currentMeeting.date)
        val meetingMessage = String.format(context.getString(R.string.sorry_meeting_canceled_touch_and),
            currentMeeting.subject, (timeString))
        val agendaIntent = Intent(context, MainActivity::class.java)
        agendaIntent.putExtra("key_menu_to_open", MainActivity.MEETINGS)
        val agendaPendingIntent = PendingIntent.getActivity(context, 0, agendaIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationHelper.getDefaultBuilder(context)
            .setContentIntent(agendaPendingIntent)
            .setContentTitle(context.getString(R.string.meeting_canceled))
            .setStyle(NotificationCompat.BigTextStyle().bigText(meetingMessage))
            .setContentText(meetingMessage)
            .build()
        // The meeting id is the notification id, so a later notice for the same meeting replaces
        // this one.
        NotificationHelper.notify(context, id, notification)

    }

    /**
     * Reads only the cached week meetings and never the network. It returns null when nothing is
     * cached or no entry has this id, and find takes the first match.
     */
    fun getById(id: Int) : MeetingDAO? {
        val meetingsResponseList = getMeetingResponseList() ?: return null
        val meeting = meetingsResponseList.find { it.id == id } ?: return null
        val meetingDAO = MeetingDAO()
        map(meeting, meetingDAO)
        return meetingDAO
    }

    /**
     * activateReminder arms the alarm at the cached date rolled forward and queues the server
     * post. The call below then replaces that alarm, because setExactAlarm cancels the same
     * PendingIntent before setting. The message shows the new time.
     */
    fun changeMeetingReminder(id: Int, utcDate: String) {

        val newDate = DateUtils.parseToCommunityDate(utcDate)
        val currentMeeting = getById(id) ?: return

        activateReminder(id)

        // The cached date predates the change, so the alarm is set again for the new time.
        setExactAlarm(createNotificationPendingIntent(id), newDate.time)

        val locale = Locale.getDefault()
        val timeFormat = SimpleDateFormat("HH:mm", locale)
        val timeString = timeFormat.format(newDate)
        val meetingMessage = String.format(context.getString(R.string.sorry_meeting_canceled_touch_and),
            currentMeeting.subject, timeString)
        val agendaIntent = Intent(context, MainActivity::class.java)
        agendaIntent.putExtra("key_menu_to_open", MainActivity.MEETINGS)
        val agendaPendingIntent = PendingIntent.getActivity(context, 0, agendaIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationHelper.getDefaultBuilder(context)
            .setContentIntent(agendaPendingIntent)
            .setContentText(meetingMessage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(meetingMessage))
            .setContentTitle(context.getString(R.string.meeting_time_changed))
            .build()
        NotificationHelper.notify(context, id, notification)
    }

    /**
     * All bodies are folded into one MeetingOld. Subject, url, category and unlocked are
     * overwritten, so the last body wins, while schedules collect one date-to-id entry per body.
     */
    private fun createMeeting(meetingType:String, meetingList: List<V2ProgramApiEntities.MeetingBody>) : MeetingOld {
        val meeting = MeetingOld(meetingType)
        meetingList.forEach { map(it, meeting) }
        return meeting
    }

    /**
     * A type of "especial" in any letter case forces the category to "especial"; otherwise the
     * body's category is copied. Access is decided per body by user.canAccessMeetings.
     */
    private fun map(it: V2ProgramApiEntities.MeetingBody, meeting: MeetingOld) {
        val date = DateUtils.parseToCommunityDate(it.dateStartUtc)
        meeting.subject = it.subject
        meeting.url = it.url
        meeting.schedules.put(date, it.id)

        if (it.type.toLowerCase() == "especial") {
            meeting.category = "especial"
        } else {
            meeting.category = it.category
        }


        meeting.unlocked = user.canAccessMeetings(it.type, it.category)
    }

    private fun map(it: V2ProgramApiEntities.MeetingBody, meetingDAO: MeetingDAO) {
        meetingDAO.id = it.id
        meetingDAO.category = it.category
        meetingDAO.subject = it.subject
        meetingDAO.url = it.url
        meetingDAO.date = DateUtils.parseToCommunityDate(it.dateStartUtc)
    }

    /**
     * Queued as a persisted task that runs once connected. setUpdateCurrent means a second call
     * for the same id replaces the pending task rather than adding one.
     */
    fun registerWatching(id: Int) {
        val bundle = Bundle()
        bundle.putInt("EXTRA_MEETING_ID", id)
        val task = OneoffTask .Builder()
                .setPersisted(true)
                .setService(GCMIntentService::class.java)
                .setExtras(bundle)
                .setTag(ACTIONS.ACTION_MEETINGS_POST_REGISTER_WATCHING + id)
                .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0L, 1L)
                .build()
        val gcmNetworkManager = GcmNetworkManager.getInstance(context)
        gcmNetworkManager.schedule(task)
    }

    /**
     * Returns 0 after posting the watch request and 2 if it throws, like the other send methods.
     */
    fun sendRegisterWatchingToServer(bundle: Bundle): Int {
        try {
            val meetingId = bundle.getInt("EXTRA_MEETING_ID")
            val jsonObject = createJson(meetingId)
            val programApi = Injector.provideDSProgramApi()
            programApi.postWatchMeeting(jsonObject)
            return 0
        } catch (e: Exception) {
            logger.log(e)
            return 2
        }
    }

    /**
     * Runs the network fetch and always ends in exactly one broadcast. It sends FAIL with an
     * IllegalStateException when nothing is fetched, FAIL with the caught exception on any error,
     * and otherwise SUCCESS.
     */
    fun getAvailableMeetings() {

        try {
            val meetingsResponseList = getMeetingsResponse() ?: run {
                val intent = Intent()
                intent.action = ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL
                intent.putExtra("EXTRA_THROWABLE", IllegalStateException("No meetings in the agenda") as Serializable)
                localbroadcastManager.sendBroadcast(intent)
                return
            }

            val currentDate = Calendar.getInstance(locale)
            // The reference time is ten minutes back. At 10:30 the reference is 10:20, so a
            // 10:00–11:00 meeting counts as in progress. One starting at 10:25 is not in progress,
            // but it qualifies as next.
            currentDate.add(Calendar.MINUTE, -10)

            val inMeetingList = meetingsResponseList.filter {
                currentDate.time.after(DateUtils.parseToCommunityDate(it.dateStartUtc)) &&
                currentDate.time.before(DateUtils.parseToCommunityDate(it.dateEndUtc))
            }

            val nextMeetingList = if (inMeetingList.isEmpty()) {
                meetingsResponseList.filter {
                    DateUtils.parseToCommunityDate(it.dateStartUtc).after(currentDate.time)
                }
            } else inMeetingList

            val meetingList = ArrayList<MeetingOld>()

            if (nextMeetingList.isNotEmpty()) {
                // The first match in response order is used, not the earliest by date.
                val nextMeeting = nextMeetingList[0]
                val nextMeetingDAO =  MeetingOld(nextMeeting.category)
                map(nextMeeting, nextMeetingDAO)
                meetingList.add(nextMeetingDAO)
            }

            val consultantMeetings = getMeetingsByType("consultor", meetingsResponseList)
            val psychologistMeetings = getMeetingsByType("psicologo", meetingsResponseList)
            val nutritionistMeetings = getMeetingsByType("nutricionista", meetingsResponseList)
            val specialMeetings = getMeetingsByType("especial", meetingsResponseList)

            // The three category entries are always added, even with no schedules. The special
            // entry is added only when it has at least one schedule.
            meetingList.add(consultantMeetings)
            meetingList.add(psychologistMeetings)
            meetingList.add(nutritionistMeetings)

            if (specialMeetings.schedules.isNotEmpty()) {
                meetingList.add(specialMeetings)
            }

            val notificationsIds = getActiveNotificationIds()

            val intent = Intent()
            intent.action = ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_SUCCESS
            intent.putExtra("EXTRA_ARRAY_LIST", meetingList as Serializable)
            intent.putExtra("EXTRA_INT_ARRAY_LIST", notificationsIds as Serializable)
            localbroadcastManager.sendBroadcast(intent)
        } catch (e: Exception) {
            val intent = Intent()
            intent.action = ACTIONS.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL
            intent.putExtra("EXTRA_THROWABLE", e as Serializable)
            localbroadcastManager.sendBroadcast(intent)
            logger.log(e)
        }
    }

    /**
     * Copies the stored reminder ids into a new list, and returns an empty list when nothing is
     * stored.
     */
    private fun getActiveNotificationIds() : java.util.ArrayList<Int> {
        val notificationsIds = java.util.ArrayList<Int>()
        val meetingNotification = repository.meetingNotification ?: null
        if (meetingNotification != null && meetingNotification.meetingList.isNotEmpty()) {
            meetingNotification.meetingList.forEach {
                notificationsIds.add(it)
            }
        }
        return notificationsIds
    }

    /**
     * Matches the body's category exactly and case-sensitively. The type field plays no part in
     * this filter.
     */
    private fun getMeetingsByType(meetingType: String, meetingsResponseList: ArrayList<V2ProgramApiEntities.MeetingBody>): MeetingOld {
        val meetingList = meetingsResponseList.filter {
            it.category == meetingType
        }
        return createMeeting(meetingType, meetingList)
    }

    /**
     * Synchronous API call. An empty response returns null and leaves the cache untouched.
     * Otherwise the cache is replaced, and the list is rebuilt by parsing that same JSON, so
     * callers get an ArrayList of the shape stored. Any exception is logged and returns null.
     */
    private fun getMeetingsResponse() : ArrayList<V2ProgramApiEntities.MeetingBody>? {
        try {
            val programApi = Injector.provideDSProgramApi()
            val meetingsResponse = programApi.getMeetings()

            if (meetingsResponse.size== 0) return null

            val gson = gson
            val meetingsJson = gson.toJson(meetingsResponse)

            // Save in DB
            repository.deleteWeekMeetings()
            repository.putWeekMeetings(meetingsJson)

            val type = genericType<ArrayList<V2ProgramApiEntities.MeetingBody>>()
            return gson.fromJson<ArrayList<V2ProgramApiEntities.MeetingBody>>(meetingsJson, type)
        } catch (e: Exception) {
            logger.log(e)
            return null
        }
    }

    /**
     * Parses whatever week meetings are cached. It returns null when nothing has been stored yet.
     */
    fun getMeetingResponseList() : ArrayList<V2ProgramApiEntities.MeetingBody>? {
        val weekmeetings = repository.weekMeetings ?: return null

        val type = genericType<ArrayList<V2ProgramApiEntities.MeetingBody>>()
        return gson.fromJson<ArrayList<V2ProgramApiEntities.MeetingBody>>(weekmeetings, type)
    }
}
