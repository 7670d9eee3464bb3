/*
 * Holds chat-user registration fields, each nullable and defaulting to null.
 */
package com.jaldevel.android.mvp.presentation.chat

data class RegisterUserRequest (
    var name: String? = null,
    var externalId: String? = null,
    var appId: String? = null,
    var avatarUrl: String? = null,
    var language: String? = null
)
