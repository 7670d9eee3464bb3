/*
 * Binds an array of training plans to recycler cards. Each holder is created with the user and a
 * day-format string. Card and start-button taps go to an optional listener, either as a normal
 * click carrying the plan or as a locked click, depending on the holder's lock check at bind time.
 */
package com.jaldevel.android.fitness

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R
import com.jaldevel.android.data.User
import com.jaldevel.android.fitness.models.TrainingPlan

class FitnessPlanAdapter(val user: User,
                         val plans: Array<TrainingPlan>,
                         val clickListener: OnTrainingClickListener?) : RecyclerView.Adapter<TrainingPlanViewHolder>() {

    override fun getItemCount(): Int = plans.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrainingPlanViewHolder {
        val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.card_training, viewGroup, false)

        // The format string is read once per created holder and handed to it, so later binds reuse
        // it without reading resources again.
        val format = view.context.getString(R.string.training_plan_day_format)
        return TrainingPlanViewHolder(view, user, format)
    }

    override fun onBindViewHolder(viewHolder: TrainingPlanViewHolder, position: Int) {
        val plan = plans[position]

        viewHolder.bind(plan)

        // Listeners are set on every bind because a recycled holder still carries the handlers
        // from its previous position. The whole card and its start button always get the same
        // handler.
        if (viewHolder.isLocked(plan)) {
            viewHolder.itemView?.setOnClickListener {
                // Locked taps pass only the position, not the plan. With a null listener, every
                // tap does nothing.
                clickListener?.onLockedTrainingClick(position)
            }

            viewHolder.startButton.setOnClickListener {
                clickListener?.onLockedTrainingClick(position)
            }
        } else {
            viewHolder.itemView?.setOnClickListener {
                clickListener?.onTrainingClick(plan, position)
            }

            viewHolder.startButton.setOnClickListener {
                clickListener?.onTrainingClick(plan, position)
            }
        }
    }

    /**
     * Which of the two methods fires is chosen per bind by viewHolder.isLocked, so one plan can
     * switch between them when rebound.
     */
    interface OnTrainingClickListener {
        fun onTrainingClick(training: TrainingPlan, position: Int)
        fun onLockedTrainingClick(position: Int)
    }

}
