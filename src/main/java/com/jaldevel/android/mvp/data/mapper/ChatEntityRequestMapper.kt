/*
 * Copies a MessageRequest field by field into a new instance; injectable with no dependencies.
 */
package com.jaldevel.android.mvp.data.mapper

import com.jaldevel.android.mvp.presentation.chat.MessageRequest
import javax.inject.Inject

class ChatEntityRequestMapper @Inject constructor() {

    fun map(item: MessageRequest) = MessageRequest(
        sender = item.sender,
        content = item.content,
        lastMessageId = item.lastMessageId,
    )

}
