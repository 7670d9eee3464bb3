/*
 * Mutable chat user data whose nullable fields start at zero or an empty string, not null.
 */
package com.jaldevel.android.mvp.presentation.chat

data class ChatUserViewModel(
        var id: Long? = 0,
        var name: String? = "",
        var avatarUrl: String? = "",
        var externalId: String? = "",
        var language: String? = "",
        var appId: String? = ""
)
