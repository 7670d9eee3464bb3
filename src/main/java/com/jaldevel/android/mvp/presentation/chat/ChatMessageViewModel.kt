/*
 * Display-ready chat message holding raw fields, a mapped sender and a preformatted date label.
 */
package com.jaldevel.android.mvp.presentation.chat

data class ChatMessageViewModel(
    var id: Long = 0,
    var chatId: Long = 0,
    var content: String = "",
    var viewed: Boolean = false,
    var date: String = "",
    var sender: ChatUserViewModel = ChatUserViewModel(),
    var dateString: String = ""
)
