/*
 * Turns a chat message entity into its display model. It copies the raw fields, maps the sender
 * through the injected sender mapper, and builds a date label whose form depends on whether the
 * message was sent today.
 */
package com.jaldevel.android.mvp.presentation.chat

import android.content.Context
import android.text.format.DateUtils

import com.jaldevel.android.R
import com.jaldevel.android.mvp.data.model.ChatMessageEntity
import com.jaldevel.android.mvp.di.qualifier.ActivityContext
import com.jaldevel.android.mvp.presentation.common.mapper.ViewModelMapper
import com.jaldevel.android.mvp.presentation.common.utils.dateStringToDate
import com.jaldevel.android.mvp.presentation.common.utils.dateStringToTime

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

class ChatMessageViewModelMapper @Inject constructor(@ActivityContext val context: Context,
                                                     private var senderViewModelMapper: SenderViewModelMapper) :
    ViewModelMapper<ChatMessageViewModel, ChatMessageEntity>() {


    override fun map(model: ChatMessageEntity): ChatMessageViewModel {
        // The parse mask comes from a string resource, and a new formatter is built on every call.
        val sdf = SimpleDateFormat(context.getString(R.string.date_mask_param_utc), Locale.getDefault())

        return ChatMessageViewModel(
            id = model.id,
            chatId = model.chatId,
            content = model.content,
            sender = senderViewModelMapper.map(model.sender),
            date = model.date,
            viewed = model.viewed,
            dateString = if (DateUtils.isToday(sdf.parse(model.date).time))
                dateStringToTime(model.date)
            else dateStringToDate(model.date)
        )
    }

}
