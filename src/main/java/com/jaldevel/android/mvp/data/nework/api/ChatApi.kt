/*
 * Exposes the chat endpoints as RxJava Singles by delegating to a ChatService proxy built through
 * BaseApi with a ChatInterceptor. The chatService getter has no backing field. Each method call
 * therefore builds a new OkHttp client and Retrofit instance and rereads the URL system property,
 * so a changed property takes effect on the next call. Errors from these Singles are rewritten by
 * BaseApi's error-mapping adapter.
 */
package com.jaldevel.android.mvp.data.nework.api

import com.jaldevel.android.mvp.data.mapper.ChatEntityRequestMapper
import com.jaldevel.android.mvp.data.model.ChatEntity
import com.jaldevel.android.mvp.data.model.ChatMessageEntity
import com.jaldevel.android.mvp.data.model.ChatUserEntity
import com.jaldevel.android.mvp.data.nework.api.service.ChatService
import com.jaldevel.android.mvp.data.nework.interceptor.ChatInterceptor
import com.jaldevel.android.mvp.presentation.chat.ChatRequest
import com.jaldevel.android.mvp.presentation.chat.MessageRequest
import com.jaldevel.android.mvp.presentation.chat.RegisterUserRequest
import io.reactivex.Single
import javax.inject.Inject

class ChatApi @Inject constructor(private var chatEntityRequestMapper: ChatEntityRequestMapper) : BaseApi() {

    private val chatService: ChatService
        get() = build(System.getProperty(CHAT_URL_PROPERTY, "https://chatapi.example/api/"), ChatInterceptor()).create(ChatService::class.java)

    fun userChat(request: RegisterUserRequest): Single<ChatUserEntity> {
        return chatService.initUser(request)
    }

    fun initChat(request: ChatRequest): Single<ChatEntity> {
        return chatService.initChat(request)
    }

    fun getMessages(request: MessageRequest): Single<List<ChatMessageEntity>> {
        // The userId query parameter is filled from request.sender. Retrofit leaves a null query
        // value out of the URL, so a null lastMessageId drops that parameter.
        return chatService.getMessages(request.chatId, request.sender, request.lastMessageId)
    }

    fun sendMessage(request: MessageRequest): Single<List<ChatMessageEntity>> {
        // The body is the mapper's output rather than the request itself, while the chat id is
        // still taken from the raw request.
        return chatService.sendMessage(request.chatId, chatEntityRequestMapper.map(request))
    }

    companion object {
        /** System property with the chat server's address (read on each call); default the chat API's own. */
        const val CHAT_URL_PROPERTY = "ds.chat.url"
    }
}
