/*
 * Binds one training-day row: a title with a default-string fallback, the button text, the
 * exercise names, a lock icon and a pluralised minutes label. Whether a row is locked depends on
 * both the training and the user given at construction, and the adapter calls isLocked again to
 * choose click handling.
 */
package com.jaldevel.android.fitness

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.data.User
import com.jaldevel.android.fitness.models.Training

import kotlin.math.ceil

class TrainingDayViewHolder(view: View?, val user: User) : RecyclerView.ViewHolder(view!!) {

    val title = itemView.findViewById<TextView>(R.id.text_training_day_number)
    val durationLabel = itemView.findViewById<TextView>(R.id.text_training_day_duration)
    val exercises = itemView.findViewById<TextView>(R.id.text_training_day_exercises)

    val startButton = itemView.findViewById<Button>(R.id.button_start_training)
    val lockImage = itemView.findViewById<ImageView>(R.id.image_training_day_lock)

    fun bind(item: Training) {
        val context = itemView.context
        title.text = item.title ?: context.getString(R.string.training_day_default_text)
        startButton.text = item.cta
        // The exercise names are joined with the default ", " separator.
        exercises.text = item.exercises.joinToString()
        lockImage.visibility = if (isLocked(item)) View.VISIBLE else View.GONE

        // Duration is in seconds; round up to whole minutes
        val minutes = ceil(item.duration / 60.0).toInt()

        // For example, 90 seconds gives ceil(1.5) = 2, and that 2 both selects the plural form and
        // fills the format; 0 seconds gives 0.
        val formatting = context.resources.getQuantityText(R.plurals.training_minutes_format, minutes).toString()
        val durationText = String.format(formatting, minutes)

        durationLabel.text = durationText
    }


    /**
     * A row counts as locked only when the training is marked locked and the user's fitness
     * feature check returns false.
     */
    fun isLocked(item: Training): Boolean {
        return item.locked && !user.feature.isFitness()
    }
}
