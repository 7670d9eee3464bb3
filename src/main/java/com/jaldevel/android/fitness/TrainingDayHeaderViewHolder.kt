/*
 * Fills the header row of the training-days list from one plan: the title, plan and author images,
 * author name, an HTML description with clickable links, a day count and a duration label. The
 * day-count format string is passed in at construction, so binding reads no string resource for
 * it.
 */
package com.jaldevel.android.fitness

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.helper.load

import jp.wasabeef.picasso.transformations.CropCircleTransformation

/**
 * The view is force-unwrapped, so passing a null view throws as soon as the holder is built.
 */
class TrainingDayHeaderViewHolder(view: View?, val trainingDayFormat: String) : RecyclerView.ViewHolder(view!!) {

    val image = itemView.findViewById<ImageView>(R.id.image_header)
    val title = itemView.findViewById<TextView>(R.id.text_training_name)
    val description = itemView.findViewById<TextView>(R.id.text_training_description)
    val durationLabel = itemView.findViewById<TextView>(R.id.text_training_days)
    val timeLabel = itemView.findViewById<TextView>(R.id.text_training_minutes)

    val authorImage = itemView.findViewById<ImageView>(R.id.image_author)
    val authorName = itemView.findViewById<TextView>(R.id.text_trainer_name)

    fun bind(item: TrainingPlan) {
        title.text = item.description

        // An image is requested only when the plan has one; when it is null nothing is cleared, so
        // the view keeps whatever it showed before.
        if(item.authorPhoto != null)
            authorImage.load(item.authorPhoto){ requester ->
                requester.transform(CropCircleTransformation())
            }

        if(item.image != null)
            image.load(item.image){ requester -> requester }

        authorName.text = item.author
        description.text = Html.fromHtml(item.text)
        description.movementMethod = LinkMovementMethod.getInstance()
        // The format string gets the day count first and the label second, so a format such as "%d
        // %s" with 5 and "days" gives "5 days".
        durationLabel.text =  trainingDayFormat.format(item.days, item.daysLabel)
        timeLabel.text = item.durationLabel
    }
}
