/*
 * Request data for a chat, with every field nullable and null by default.
 */
package com.jaldevel.android.mvp.presentation.chat

data class ChatRequest(
        var externalId: String? = null,
        var appId: String? = null,
        var language: String? = null,
        var users: List<Long>? = null
)
