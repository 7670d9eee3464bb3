/*
 * Serializable holder of the start, target and current weights in an author's profile.
 */
package com.jaldevel.android.meetings.data

import java.io.Serializable

class Evolution constructor(var startWeight: Double,
                            var targetWeight: Double,
                            var currentWeight: Double) : Serializable
