/*
 * Binds one meeting to a header card in a RecyclerView list. It shows a lock icon unless the
 * meeting is unlocked, a countdown or live label taken from the first schedule entry, the subject,
 * and a colour and image chosen by category. A tap on the card or on the watch button reports the
 * entry's id and the meeting to the listener given in the constructor.
 */
package com.jaldevel.android.meetings

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jaldevel.android.R
import com.jaldevel.android.data.User
import com.jaldevel.android.util.DateUtils
import java.util.Calendar
import java.util.Locale

class MeetingHeaderViewHolder(itemView : View,
                              val listener : InteractionListener) : RecyclerView.ViewHolder(itemView) {

  val imageHeader : ImageView = itemView.findViewById(R.id.image_header_meetings) as ImageView
  val textTitle : TextView = itemView.findViewById(R.id.text_title_meetings) as TextView
  val imageLocker : ImageView = itemView.findViewById(R.id.image_locker_meetings) as ImageView
  val textStart : TextView = itemView.findViewById(R.id.text_starts_in_meetings) as TextView
  val buttonWatch : Button = itemView.findViewById(R.id.button_watch_meetings) as Button
  val card : CardView = itemView.findViewById(R.id.card_header_meeting) as CardView

  fun bind(meeting : Meeting, user : User){
    val cal = Calendar.getInstance(Locale.getDefault())

    // The entry's key is the start date used for the countdown, and its value is the id sent with
    // every click.
    val map = meeting.schedules.firstEntry()

    val id = map.value

    if(meeting.unlocked){
      imageLocker.visibility = View.GONE
    } else {
      imageLocker.visibility = View.VISIBLE
    }

    if(cal.time.before(map.key)){
        // The sign is flipped so the shown value counts down to the start. Above 1 hour the text
        // shows hours; at 1 or less it falls back to minutes, so a result of 1 shows minutes.
        val hoursPlural : Long = DateUtils.calculateHoursPassed(cal.time, map.key) * -1

        if(hoursPlural > 1){
          textStart.text = String.format(textStart.context.getString(R.string.starts_in), hoursPlural)
        } else {
          val minute : Long = DateUtils.calculateMinutesPassed(cal.time, map.key) * -1
          textStart.text = String.format(textStart.context.getString(R.string.starts_in_minutes), minute)
        }
    } else {
      // Any start at or before now lands here, including meetings that started long ago.
      textStart.text = textStart.context.getString(R.string.broadcasting_now)
    }

    textTitle.text = meeting.subject

    // The card and the button send the same id and meeting, so both taps behave the same.
    card.setOnClickListener { listener.onMeetingClick(id, meeting) }

    buttonWatch.setOnClickListener { listener.onMeetingClick(id, meeting) }

    // Categories must match these strings exactly; any other value gets the lilas colour and the
    // especial image.
    when(meeting.category){
      "psicologo" -> {
        val color = textStart.context.resources.getColor(R.color.green_y)
        colorfy(color)
        imageHeader.setImageDrawable(imageHeader.context.resources.getDrawable(R.drawable.psicologia))
      }

      "consultor" -> {
        val color = textStart.context.resources.getColor(R.color.orange_tn)
        colorfy(color)
        imageHeader.setImageDrawable(imageHeader.context.resources.getDrawable(R.drawable.ferramentas))
      }

      "nutricionista" -> {
        val color = textStart.context.resources.getColor(R.color.blue)
        colorfy(color)
        imageHeader.setImageDrawable(imageHeader.context.resources.getDrawable(R.drawable.nutricional))
      }

      else -> {
        val color = textStart.context.resources.getColor(R.color.lilas)
        colorfy(color)
        imageHeader.setImageDrawable(imageHeader.context.resources.getDrawable(R.drawable.especial))
      }
    }
  }

  /**
   * Only the start text takes the category colour; the title keeps its layout colour.
   */
  private fun colorfy(color : Int){
    textStart.setTextColor(color)
  }

  interface InteractionListener {

    fun onMeetingClick(id : Int, meeting : Meeting)

  }
}
