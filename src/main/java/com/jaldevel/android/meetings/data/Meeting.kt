/*
 * Describes one meeting with its times, display styling, author and allowed user types, and
 * decides whether a user may see it and whether it starts later.
 */
package com.jaldevel.android.meetings.data

import com.jaldevel.android.data.User

import java.io.Serializable
import java.util.Date

class Meeting constructor(var id: Long,
                          var title: String,
                          var description: String,
                          var beginAt: Date,
                          var endAt: Date,
                          var color: String,
                          var icon: String,
                          var background: String,
                          var typeTitle: String,
                          var source: String,
                          var userTypesAllowed: List<String>,
                          var author: Author,
                          var lang: String,
                          var starred: Boolean,
                          var platforms: List<String>) : Serializable {

    /**
     * A user with the meetings feature flag passes whatever their type; otherwise their perfil is
     * checked, and a user with neither is refused.
     */
    fun isUserTypeAllowed(user: User): Boolean {

        if (user.feature != null && user.feature!!.isMeetings) {
            return true
        }

        return if (user.perfil != null) {
            isUserTypeAllowed(user.perfil!!)
        } else false

    }

    /**
     * The match ignores case, so "Admin" matches "admin"; an empty list refuses every type.
     */
    fun isUserTypeAllowed(userType: String): Boolean {
        for (s in userTypesAllowed) {
            if (userType.equals(s, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun isInFuture(): Boolean {
        //consider a ten minutes threshold
        return beginAt.time > System.currentTimeMillis() + 10 * 60 * 1000
    }
}
