/*
 * Retrofit interface for the meeting endpoints: listing, paging, fetching one, watching, and
 * starring or unstarring. Each method returns an unexecuted Call that the caller must execute or
 * enqueue.
 */
package com.jaldevel.android.meetings.network

import com.jaldevel.android.meetings.data.Meeting
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingApi {

    @GET("/v2/programa/meetings")
    fun getMeetings(@Query("limit") limit: Long): Call<List<Meeting>>

    /**
     * Same path as getMeetings, with id also sent as the max query parameter.
     */
    @GET("/v2/programa/meetings")
    fun getNextMeetings(@Query("max") id: Long, @Query("limit") limit: Long): Call<List<Meeting>>

    /**
     * Same path again, with id sent as min instead of max.
     */
    @GET("/v2/programa/meetings")
    fun getPreviousMeetings(@Query("min") id: Long, @Query("limit") limit: Long): Call<List<Meeting>>

    @PUT("/v2/programa/meetings/{id}/watch")
    fun watchMeeting(@Path("id") meetingId: Long): Call<Void>

    @GET("/v2/programa/meetings/{id}")
    fun getMeeting(@Path("id") meetingId: Long): Call<Meeting>

    @PUT("/v2/programa/meetings/{id}/star")
    fun starMeeting(@Path("id") meetingId: Long): Call<Void>

    /**
     * Same path as starMeeting; only the HTTP verb tells unstar from star.
     */
    @DELETE("/v2/programa/meetings/{id}/star")
    fun unstarMeeting(@Path("id") meetingId: Long): Call<Void>
}
