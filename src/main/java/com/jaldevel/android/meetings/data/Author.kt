/*
 * Holds a meeting author's profile, follower counts and weight evolution as a Serializable value,
 * so a Meeting carrying it can be serialized whole.
 */
package com.jaldevel.android.meetings.data

import java.io.Serializable

class Author constructor(var evolution: Evolution,
                         var followingsCount: Long,
                         var followersCount: Long,
                         var _id: String,
                         var userName: String,
                         var bio: String,
                         var tagLine: String,
                         var photoUrl: String,
                         var followed: Boolean,
                         var lang: String) : Serializable
