/*
 * Mutable chat record; every field is nullable yet defaults to zero, empty string or an empty
 * list.
 */
package com.jaldevel.android.mvp.data.model

data class ChatEntity(
    var id: Long? = 0,
    var externalId: String? = "",
    var language: String? = "",
    var appId: String? = "",
    var date: String? = "",
    var users: MutableList<Long>? = mutableListOf(),
    var messages: MutableList<ChatMessageEntity>? = mutableListOf(),
    var lastMessage: String? = "",
)
