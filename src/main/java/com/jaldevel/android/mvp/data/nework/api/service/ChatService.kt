/*
 * Declares the chat server's REST endpoints for Retrofit, relative to the base URL that ChatApi
 * passes to build. Each method returns a Single produced by ApiErrorHandlingCallAdapterFactory, so
 * its errors arrive already mapped. Request bodies are serialized with Gson.
 */
package com.jaldevel.android.mvp.data.nework.api.service

import com.jaldevel.android.mvp.data.model.ChatEntity
import com.jaldevel.android.mvp.data.model.ChatMessageEntity
import com.jaldevel.android.mvp.data.model.ChatUserEntity
import com.jaldevel.android.mvp.presentation.chat.ChatRequest
import com.jaldevel.android.mvp.presentation.chat.MessageRequest
import com.jaldevel.android.mvp.presentation.chat.RegisterUserRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatService {

    @POST("users")
    fun initUser(@Body request: RegisterUserRequest): Single<ChatUserEntity>

    @POST("chats")
    fun initChat(@Body request: ChatRequest): Single<ChatEntity>

    @GET("chats/{chatId}/messages/")
    fun getMessages(@Path("chatId") chatId: Long?, @Query("userId") userId: Long?, @Query("lastMessageId") lastMessageId: Long?): Single<List<ChatMessageEntity>>

    /**
     * Uses the same path as getMessages and is distinguished only by the POST method.
     */
    @POST("chats/{chatId}/messages/")
    fun sendMessage(@Path("chatId") chatId: Long?, @Body request: MessageRequest): Single<List<ChatMessageEntity>>
}
