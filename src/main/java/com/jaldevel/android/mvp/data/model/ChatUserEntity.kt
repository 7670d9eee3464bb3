/*
 * Mutable chat participant; only id is non-null, and the other fields default to empty strings.
 */
package com.jaldevel.android.mvp.data.model

data class ChatUserEntity(
    var id: Long = 0,
    var name: String? = "",
    var avatarUrl: String? = "",
    var externalId: String? = "",
    var language: String? = "",
    var appId: String? = "",
)
