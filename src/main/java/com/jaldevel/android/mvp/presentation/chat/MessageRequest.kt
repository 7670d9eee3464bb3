/*
 * Message request data: chat id, sender, content and last message id, all null by default.
 */
package com.jaldevel.android.mvp.presentation.chat

data class MessageRequest(
        var chatId: Long? = null,
        var sender: Long? = null,
        var content: String? = null,
        var lastMessageId: Long? = null
)
