/*
 * Shows one plan header at position 0, followed by one row per training, so each training index is
 * the adapter position minus one. View types pick which holder onCreateViewHolder inflates.
 * onBindViewHolder casts by position, which only works because getItemViewType gives the header
 * type for position 0 alone. Row clicks go to the optional listener, and locked rows report only
 * their index.
 */
package com.jaldevel.android.fitness

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.data.User
import com.jaldevel.android.fitness.models.Training
import com.jaldevel.android.fitness.models.TrainingPlan

class TrainingDaysAdapter(
        val trainingPlan: TrainingPlan,
        val trainings: Array<Training>,
        val user: User,
        val clickListener: OnTrainingDayClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * headerType can be changed only inside this class, and itemType is fixed; the two must
     * differ, or every row would be built as a header.
     */
    var headerType = 0
        private set
    val itemType = 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerType else itemType
    }

    override fun getItemCount(): Int {
        // An empty trainings array still yields one row, the header.
        return trainings.size + 1 // + header
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_training_day_header, parent, false)
            // The day format is read once for each header holder created, not on every bind.
            val trainingDayFormat = view.context.getString(R.string.training_plan_day_format)

            TrainingDayHeaderViewHolder(view, trainingDayFormat)

        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_training_day_item, parent, false)
            TrainingDayViewHolder(view, user)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0)
            bindHeader(holder as TrainingDayHeaderViewHolder, position)
        else
            bindTrainingItem(holder as TrainingDayViewHolder, position - 1)
    }

    private fun bindHeader(holder: TrainingDayHeaderViewHolder?, position: Int) {
        holder?.bind(trainingPlan)
    }

    /**
     * position here is already the index into trainings, not the adapter position, and it is the
     * index passed to the listener.
     */
    private fun bindTrainingItem(holder: TrainingDayViewHolder?, position: Int) {
        val item = trainings[position]
        holder?.bind(item)

        // Listeners are set again on every bind, so a recycled holder takes on the current row's
        // lock state. The whole row and the start button lead to the same callback.
        if (holder == null || holder.isLocked(item)) {
            holder?.itemView?.setOnClickListener { clickListener?.onLockedTrainingClick(position) }
            holder?.startButton?.setOnClickListener { clickListener?.onLockedTrainingClick(position) }
        } else {
            holder.itemView?.setOnClickListener { clickListener?.onTrainingClick(item, position) }
            holder.startButton?.setOnClickListener { clickListener?.onTrainingClick(item, position) }
        }
    }

    /**
     * Unlocked rows pass the training with its index; locked rows pass only the index.
     */
    interface OnTrainingDayClickListener {
        fun onTrainingClick(training: Training, position: Int)
        fun onLockedTrainingClick(position: Int)
    }
}
