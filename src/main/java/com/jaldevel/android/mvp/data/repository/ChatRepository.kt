/*
 * A repository whose four methods forward each chat request object straight to ChatApi and return
 * its Single unchanged. They do no caching, mapping, error translation or scheduler switching, so
 * threading and error handling are left to whoever subscribes.
 */
package com.jaldevel.android.mvp.data.repository

import android.content.Context

import com.jaldevel.android.mvp.data.model.ChatEntity
import com.jaldevel.android.mvp.data.model.ChatMessageEntity
import com.jaldevel.android.mvp.data.model.ChatUserEntity
import com.jaldevel.android.mvp.data.nework.api.ChatApi
import com.jaldevel.android.mvp.di.qualifier.ApplicationContext
import com.jaldevel.android.mvp.presentation.chat.ChatRequest
import com.jaldevel.android.mvp.presentation.chat.MessageRequest
import com.jaldevel.android.mvp.presentation.chat.RegisterUserRequest

import io.reactivex.Single

import javax.inject.Inject

/**
 * The context is not kept in a field here; it is only handed to the BaseRepository constructor.
 */
class ChatRepository @Inject constructor(private val chatApi: ChatApi, @ApplicationContext context: Context) : BaseRepository(context) {

    fun createUserChat(request: RegisterUserRequest): Single<ChatUserEntity> {
        return chatApi.userChat(request)
    }

    fun initChat(request: ChatRequest): Single<ChatEntity> {
        return chatApi.initChat(request)
    }

    fun getMessages(request: MessageRequest): Single<List<ChatMessageEntity>> {
        return chatApi.getMessages(request)
    }

    /**
     * Takes the same MessageRequest type as getMessages and likewise yields a list of message
     * entities rather than a single message.
     */
    fun sendMessage(request: MessageRequest): Single<List<ChatMessageEntity>> {
        return chatApi.sendMessage(request)
    }

}
