/*
 * Fills one training-plan card in a RecyclerView list, looking up its child views once when the
 * holder is built and refilling them on each bind call. Images are loaded when present and cleared
 * when absent. MVP plans show HTML text, and other plans show their day count and duration. The
 * lock icon depends on both the plan's flag and the user's feature set.
 */
package com.jaldevel.android.fitness

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.data.User
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.helper.load

import jp.wasabeef.picasso.transformations.CropCircleTransformation

/**
 * A null view makes the !! throw NullPointerException while the holder is being built.
 */
class TrainingPlanViewHolder(view: View?, val user: User, val trainingDayFormat: String) : RecyclerView.ViewHolder(view!!) {

    val title: TextView = itemView.findViewById(R.id.text_training_name)
    val background: ImageView = itemView.findViewById(R.id.image_training_image)
    val dayLabel: TextView = itemView.findViewById(R.id.text_training_days)
    val minuteLabel: TextView = itemView.findViewById(R.id.text_training_minutes)
    val mvpDescription: TextView = itemView.findViewById(R.id.text_training_mvp_description)
    val startButton: Button = itemView.findViewById(R.id.button_start_training)

    val lockImage: ImageView = itemView.findViewById(R.id.image_training_lock)

    val defaultInfoView: View = itemView.findViewById(R.id.view_training_info)

    val name: TextView = itemView.findViewById(R.id.text_trainer_name)
    val photo: ImageView = itemView.findViewById(R.id.image_trainer)

    fun bind(item: TrainingPlan) {
        title.text = item.description
        startButton.text = item.cta
        name.text = item.author

        if (item.authorPhoto != null) {
            photo.load(item.authorPhoto) { requester ->
                requester
                        .transform(CropCircleTransformation())
            }
        } else {
            // Holders are reused, so without this clear a row with no author photo would keep the
            // previous item's photo.
            photo.setImageDrawable(null)
        }

        if (item.image != null) {
            background.load(item.image) { requester -> requester }
        } else {
            background.setImageDrawable(null)
        }

        // A locked plan shown to a user who has the fitness feature gets GONE here, so no lock
        // icon appears.
        lockImage.visibility = if (isLocked(item)) View.VISIBLE else View.GONE


        // Both branches set the visibility of both views, so a reused holder never shows the MVP
        // text and the default info at once.
        if (item.isMVP) {
            defaultInfoView.visibility = View.GONE
            mvpDescription.visibility = View.VISIBLE

            // The overload that takes a mode flag exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mvpDescription.text = Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY)
            else
                mvpDescription.text = Html.fromHtml(item.text)

        } else {
            defaultInfoView.visibility = View.VISIBLE
            mvpDescription.visibility = View.GONE
            // The format receives days and then daysLabel, and a format with more than two
            // placeholders throws MissingFormatArgumentException.
            dayLabel.text = String.format(trainingDayFormat, item.days, item.daysLabel)
            minuteLabel.text = item.durationLabel
        }
    }

    // Locked plans stay locked only for users without the fitness feature
    fun isLocked(item: TrainingPlan): Boolean {
        return item.locked && !user.feature.isFitness
    }
}
