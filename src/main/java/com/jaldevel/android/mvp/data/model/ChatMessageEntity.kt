/*
 * Mutable chat message record; sender defaults to an empty user and viewed to false.
 */
package com.jaldevel.android.mvp.data.model

data class ChatMessageEntity(
    var id: Long = 0,
    var chatId: Long = 0,
    var content: String = "",
    var sender: ChatUserEntity = ChatUserEntity(),
    var date: String = "",
    var viewed: Boolean = false
)
