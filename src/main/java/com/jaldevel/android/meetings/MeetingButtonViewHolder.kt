/*
 * Shows a single button in a list row and forwards its taps to the listener passed at
 * construction; the tap handler is attached only once bind is called.
 */
package com.jaldevel.android.meetings

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.R

class MeetingButtonViewHolder (itemView: View, val listener: InteractionListener): RecyclerView.ViewHolder(itemView) {

    val context = itemView.context
    val btnMeetExperts = itemView.findViewById<Button>(R.id.btn_meet_our_experts)

    interface InteractionListener {
        fun onSpecialistsClick()
    }

    /**
     * Setting the click listener replaces any earlier one, so binding a recycled holder again does
     * not stack handlers.
     */
    fun bind() {
        btnMeetExperts.setOnClickListener({
            listener.onSpecialistsClick()
        })
    }
}
