/*
 * Fills a meeting card: the lock icon, the title, a category label with its colour and icon, and a
 * collapsible agenda with one column for each weekday from Monday to Friday. The columns come from
 * meeting.schedules, with weekdays taken in the America/Sao_Paulo time zone. While the columns are
 * built, bind rebuilds processedSchedulesList with one Schedule for each date that falls on a
 * weekday. That list goes to the listener when the attend button or a day column is tapped. Each
 * bind collapses the agenda, and the schedules label then toggles it open and closed.
 */
package com.jaldevel.android.meetings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentSkipListMap

class MeetingViewHolder ( itemView: View,
                          val listener: InteractionListener)
    : RecyclerView.ViewHolder(itemView) {

    interface InteractionListener {
        fun onAttendClick(meeting: MeetingOld, schedules: ArrayList<Schedule>)
    }

    var meeting: MeetingOld? = null

    val context = itemView.context
    val locale = Locale.getDefault()
    /**
     * A date's column and its day name are decided by its weekday in this fixed zone, not by the
     * device's zone.
     */
    val timezone = TimeZone.getTimeZone("America/Sao_Paulo")
    /**
     * "EEEE" gives the full weekday name in the default locale, for example "Monday" in an English
     * locale.
     */
    val dayFormat  = SimpleDateFormat("EEEE", locale).apply { timeZone = timezone }
    /**
     * A 24-hour clock with zero padding, for example 14:05 or 09:30.
     */
    val timeFormat = SimpleDateFormat("HH:mm", locale)

    val textCategory= itemView.findViewById<TextView>(R.id.text_expertise_type_meetings)
    val textTitle = itemView.findViewById<TextView>(R.id.text_title_meetings)
    val linear = itemView.findViewById<LinearLayout>(R.id.linear_agenda_meetings)
    val textSchedules = itemView.findViewById<TextView>(R.id.text_schedules_meetings)
    val buttonAttend = itemView.findViewById<Button>(R.id.button_attend_meetings)
    val imageLock = itemView.findViewById<ImageView>(R.id.image_lock_meetings)

    /**
     * This list is reused across binds and cleared at the start of each one. The click lambdas
     * read this field, so a tap always delivers whatever the latest bind produced.
     */
    val processedSchedulesList = ArrayList<Schedule>()

    fun bind(meeting: MeetingOld, reminderList: ArrayList<Int>) {

        /**
         * Esconde os elementos que ainda serão configurados pelo método
         */
        linear.visibility = View.GONE

        this.meeting = meeting

        /**
         * Reuniões bloqueadas (meeting.unlocked == false) mostram o cadeado
         */
        if(meeting.unlocked)
            // An unlocked meeting hides the lock, and a locked one shows it.
            imageLock.visibility = View.GONE
        else
            imageLock.visibility = View.VISIBLE


        /**
         * AS informações que precisam ficar visiveis mesmo quando o card está colapsado
         */
        textTitle.text = meeting.subject

        // Sets the label, colour and icon from the category string; see colorfyByCategory for the
        // fallback.
        colorfyByCategory(context, meeting.category)



        /**
         * 1   2   3   4   5   6   7
         * dom seg ter qua qui sex sab
         */

        /**
         * Uma coluna da agenda para cada dia útil
         */
        linear.removeAllViews()
        var t2Schedules: ConcurrentMap<Date, Int> = ConcurrentSkipListMap()
        var t3Schedules: ConcurrentMap<Date, Int> = ConcurrentSkipListMap()
        var t4Schedules: ConcurrentMap<Date, Int> = ConcurrentSkipListMap()
        var t5Schedules: ConcurrentMap<Date, Int> = ConcurrentSkipListMap()
        var t6Schedules: ConcurrentMap<Date, Int> = ConcurrentSkipListMap()

        // Each entry here makes the loop below build one agenda column.
        var scheduleByDay = ArrayList<ConcurrentMap<Date, Int>>(5)
        scheduleByDay.add(t2Schedules)
        scheduleByDay.add(t3Schedules)
        scheduleByDay.add(t4Schedules)
        scheduleByDay.add(t5Schedules)
        scheduleByDay.add(t6Schedules)

        // These are the Calendar constants 2 to 6 from the table above. Saturday and Sunday get no
        // column, so schedules on those days are neither shown nor added to
        // processedSchedulesList.
        var scheduleDowList = ArrayList<Int>()
        scheduleDowList.add(Calendar.MONDAY)
        scheduleDowList.add(Calendar.TUESDAY)
        scheduleDowList.add(Calendar.WEDNESDAY)
        scheduleDowList.add(Calendar.THURSDAY)
        scheduleDowList.add(Calendar.FRIDAY)

        /**
         * Essa lista é preenchida ao percorrer os horários da reunião de cada dia,
         * com os dados de horário, de reminder e da reunião. Ela é enviada junto com
         * o objeto MeetingOld quando o usuário clica em "Atender" ou em um dia da agenda.
         */
        processedSchedulesList.clear()

        val inflater = LayoutInflater.from(context)

        var weekday = 0

        // The loop runs once for each entry in scheduleByDay and uses weekday as an index into
        // scheduleDowList. Both lists must keep the same length and the same Monday-to-Friday
        // order.
        for (daySchedules in scheduleByDay) {
            val dayOfWeek = scheduleDowList[weekday]
            // The view is inflated without a parent and attached only by addView below. A column
            // is added even when no schedule falls on its day; its label and times are then left
            // unset by this code.
            val agendaItem = inflater.inflate(R.layout.view_agenda_item_meetings, null, false)

            // Every schedule entry is scanned for each of the five days, so the work is five times
            // the number of schedules.
            for ((date, id) in meeting.schedules) {
                val cal = Calendar.getInstance(timezone, locale)
                cal.time = date

                // For example, a date that is a Tuesday in Sao Paulo gives DAY_OF_WEEK 3 and
                // matches only the second column.
                if (cal.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
                    // This is reassigned for every match on the day, but each assignment passes
                    // the same shared list.
                    agendaItem.setOnClickListener({
                        listener.onAttendClick(meeting, processedSchedulesList)
                    })

                    val textDayOfWeek = agendaItem.findViewById<TextView>(R.id.text_day_of_week_agenda_meetings)
                    val linearTimes = agendaItem.findViewById<LinearLayout>(R.id.linear_times_agenda_meetings)

                    val dayName = dayFormat.format(cal.time)
                    textDayOfWeek.text = dayName

                    val time = timeFormat.format(date)
                    // The reminder is true when this schedule's id appears anywhere in
                    // reminderList.
                    val reminder = reminderList.contains(id)
                    // Entries are ordered by weekday from Monday to Friday, and within a day by
                    // the iteration order of meeting.schedules.
                    processedSchedulesList.add(Schedule(id, dayName, time, reminder, date, meeting))

                    // Each matching time adds one more TextView under the column's day label.
                    val textTime = inflater.inflate(R.layout.view_text_schedule_meeting, null, false) as TextView
                    textTime.text = time
                    linearTimes.addView(textTime)
                }
            }

            linear.addView(agendaItem)
            weekday++
        }

        buttonAttend.setOnClickListener({
            listener.onAttendClick(meeting, processedSchedulesList)
        })

        textSchedules.setOnClickListener({
            toggleSchedule(context)
        })
    }

    /**
     * Alterna a visibilidade da lista de schedules.
     */
    private fun toggleSchedule(context: Context) {
        // bind leaves the agenda GONE, so the first tap expands it. The end icon is swapped to
        // match the new state.
        if(linear.visibility == View.VISIBLE) {
            linear.visibility = View.GONE
            val icon_expand = context.resources.getDrawable(R.drawable.ic_expand_more_black_24dp)
            textSchedules.setCompoundDrawablesWithIntrinsicBounds(null, null, icon_expand, null)
        } else {
            linear.visibility = View.VISIBLE
            val icon_collapse = context.resources.getDrawable(R.drawable.ic_expand_less_black_24dp)
            textSchedules.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    icon_collapse, null)
        }
    }


    /**
     * The category must match exactly and is case-sensitive. Any other value, including an empty
     * string, gets the lilas colour, the star icon and the special label.
     */
    private fun colorfyByCategory(context: Context, category: String) {
        when(category) {
            "psicologo" -> {
                val color = textCategory.context.resources.getColor(R.color.green_y)
                val drawable = context.resources.getDrawable(R.drawable.ic_mind)
                textCategory.text = context.getString(R.string.psychologist)
                textCategory.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                textCategory.setTextColor(color)
            }
            "consultor" -> {
                val color = textCategory.context.resources.getColor(R.color.orange_tn)
                val drawable = context.resources.getDrawable(R.drawable.ic_tools)
                textCategory.text = context.getString(R.string.tools)
                textCategory.setTextColor(color)
                textCategory.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            "nutricionista" -> {
                val color = textCategory.context.resources.getColor(R.color.blue)
                val drawable = context.resources.getDrawable(R.drawable.ic_apple)
                textCategory.text = context.getString(R.string.nutritionist)
                textCategory.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                textCategory.setTextColor(color)
            }
            else -> {
                val color = textCategory.context.resources.getColor(R.color.lilas)
                val drawable = context.resources.getDrawable(R.drawable.ic_star)
                textCategory.text = context.getString(R.string.special)
                textCategory.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                textCategory.setTextColor(color)
            }
        }
    }
}
