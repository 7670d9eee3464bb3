/*
 * Shows a chat conversation in a RecyclerView with two row kinds: messages whose sender id equals
 * the stored user id, and messages from anyone else. setListView replaces the whole list and
 * addMessage appends to it; both also store the user id and redraw every row. getItemViewType
 * picks the row kind from the sender id. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder works out the kind again to cast and fill that holder.
 */
package com.jaldevel.android.mvp.presentation.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jaldevel.android.R
import com.jaldevel.android.mvp.presentation.common.utils.GlideApp

import kotlinx.android.extensions.LayoutContainer

class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder branch
     * on them.
     */
    private val RECEIVE_MSG = 1

    private val MY_MSG = 2
    /**
     * Stays 0 until setListView or addMessage runs, so before that only senders with id 0 count as
     * own messages.
     */
    private var userId: Long = 0
    /**
     * The adapter's own list; callers' lists are copied into it, so later changes to a caller's
     * list do not show here.
     */
    private var messagesList = ArrayList<ChatMessageViewModel> ()

    class MyOwnMessageViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        lateinit var viewModel: ChatMessageViewModel

        fun bind(itemViewModel: ChatMessageViewModel) {
            viewModel = itemViewModel

            with(viewModel) {
                containerView.findViewById<TextView>(R.id.textMyOwnMessage).text = content
                containerView.findViewById<TextView>(R.id.textMyOwnMessage).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.textMyOwnDate).text = dateString
            }
        }
    }

    class ReceivedMessageViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        lateinit var viewModel: ChatMessageViewModel

        fun bind(partnersViewModel: ChatMessageViewModel) {
            viewModel = partnersViewModel

            with(viewModel) {
                containerView.findViewById<TextView>(R.id.textOtherMessage).text = content
                containerView.findViewById<TextView>(R.id.textOtherMessage).visibility = View.VISIBLE

                // Loads the sender's avatar cropped to a circle; the default user image shows
                // while loading and when the load fails.
                GlideApp.with(containerView.context)
                    .load(sender.avatarUrl)
                    .placeholder(R.drawable.user_image_default)
                    .error(R.drawable.user_image_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(containerView.findViewById<ImageView>(R.id.imgNutri))

                // Name and date are joined by one space, e.g. name "X" and dateString "10:30" give
                // "X 10:30".
                val nutriNameAndDateText = sender.name + " " + dateString

                containerView.findViewById<TextView>(R.id.textOtherNameAndDate).text =
                    nutriNameAndDateText
            }
        }
    }



    /**
     * Copies the given messages in place of the current ones and redraws every row.
     */
    fun setListView(messagesList: List<ChatMessageViewModel>, userId: Long) {
        this.messagesList.clear()
        this.messagesList.addAll(messagesList)
        this.userId = userId
        notifyDataSetChanged()
    }

    /**
     * Appends without replacing, and also overwrites userId, so rows already shown may switch
     * between own and received on the redraw.
     */
    fun addMessage(message: List<ChatMessageViewModel>, userId: Long) {
        this.messagesList.addAll(message)
        this.userId = userId
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return messagesList.size
    }

    override fun getItemViewType(position: Int): Int {
        val message = messagesList[position]

        // Example: with userId 42, a message whose sender id is 42 becomes MY_MSG and uses the
        // own-message layout; any other id becomes RECEIVE_MSG.
        return if (message.sender.id == userId) {
            MY_MSG
        } else {
            RECEIVE_MSG
        }
    }


    /**
     * Any type other than MY_MSG gets the received-message layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        var viewHolder: RecyclerView.ViewHolder

        if (viewType == MY_MSG) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_my_message, parent, false)
            viewHolder = MyOwnMessageViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_other_message, parent, false)
            viewHolder = ReceivedMessageViewHolder(view)
        }

        return viewHolder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type is worked out again from the same rule as in onCreateViewHolder, so each cast
        // below matches the holder class created for this type.
        val currentItemViewType = getItemViewType(position)

        if (currentItemViewType == RECEIVE_MSG) {
            (holder as ReceivedMessageViewHolder).bind(messagesList[position])
        } else if (currentItemViewType == MY_MSG) {
            (holder as MyOwnMessageViewHolder).bind(messagesList[position])
        }
    }


    /**
     * Returns the id of the newest entry, or 0 when the list is empty.
     */
    fun getLastItemId(): Long {
        if( messagesList.size>0)
            return messagesList.last().id
        else
            return 0


    }
}
