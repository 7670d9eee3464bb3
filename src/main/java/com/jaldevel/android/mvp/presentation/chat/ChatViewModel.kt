/*
 * Mutable chat state with non-null defaults: zero ids, empty strings and empty mutable lists,
 * which are built anew for each instance and so are never shared.
 */
package com.jaldevel.android.mvp.presentation.chat

data class ChatViewModel (
    var id: Long = 0,
    var externalId: String = "",
    var appId: String = "",
    var language: String = "",
    var date: String = "",
    var users: MutableList<Long> = mutableListOf(),
    var lastMessage: Long = 0,
    var messages: MutableList<ChatMessageViewModel> = mutableListOf()
)
