/*
 * Drives the chat screen in a fixed order: register the user, open a chat for that user, then
 * fetch and send messages, with results pushed to the ChatView. sendMessage and getMessages read
 * the stored chat and user ids, so they depend on the earlier steps having succeeded. Each
 * repository call is wrapped by the base presenter's execute, and its subscription is added to
 * compositeDisposable. The isPooling flag stops a poll from starting while another request is
 * outstanding.
 */
package com.jaldevel.android.mvp.presentation.chat

import com.jaldevel.android.mvp.data.model.ChatEntity
import com.jaldevel.android.mvp.data.model.ChatUserEntity
import com.jaldevel.android.mvp.data.repository.ChatRepository
import com.jaldevel.android.mvp.di.PostThreadExecutor
import com.jaldevel.android.mvp.di.ThreadExecutor
import com.jaldevel.android.mvp.di.qualifier.PerScene
import com.jaldevel.android.mvp.presentation.common.mapper.ErrorViewModelMapper
import com.jaldevel.android.mvp.presentation.common.ui.BaseMvpPresenter

import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

@PerScene
class ChatPresenter @Inject constructor(
    private var chatRepository: ChatRepository,
    private var errorViewModelMapper: ErrorViewModelMapper,
    private var chatMessageViewModelMapper: ChatMessageViewModelMapper,
    subscriberOn: ThreadExecutor,
    observerOn: PostThreadExecutor,
    private val view: ChatView
) : BaseMvpPresenter(subscriberOn, observerOn) {

    /**
     * Stays empty until initChat succeeds. Its id goes into every message request.
     */
    private var chatEntity = ChatEntity()
    /**
     * Set by registerUser. Its id is the sender id in requests and is handed to the view with each
     * message list.
     */
    private var chatUserEntity = ChatUserEntity()
    private var isPooling = false

    fun registerUser(request: RegisterUserRequest) {
        execute(chatRepository.createUserChat(request))
            .subscribe({
                chatUserEntity = it
                initChat(it)
                view.dismissLoading()
            }, {
                view.dismissLoading()
                view.displayCustomError(errorViewModelMapper.map(it))
            }).addTo(compositeDisposable)
    }

    private fun initChat(it: ChatUserEntity) {
        execute(
            chatRepository.initChat(
                ChatRequest(
                    it.externalId, it.appId, it.language,
                    listOf(it.id)
                )
            )
        )
            .subscribe({
                chatEntity = it
                // The first fetch replaces the view's list rather than appending to it.
                getMessages(initMessageList = true)
            }, {
                view.dismissLoading()
                view.displayCustomError(errorViewModelMapper.map(it))
            }).addTo(compositeDisposable)
    }

    fun sendMessage(messageString: String, lastMessageId: Long?) {
        // Set without checking, so a send goes ahead even during a poll, and any poll started
        // meanwhile is skipped.
        isPooling = true
        execute(
            chatRepository.sendMessage(
                MessageRequest(
                    chatEntity.id, chatUserEntity.id,
                    messageString, lastMessageId
                )
            )
        )
            .map(chatMessageViewModelMapper::map)
            .subscribe({
                isPooling = false
                view.clearEditText()
                // An empty reply only re-enables the input. Otherwise the returned messages are
                // appended. In both cases polling is resumed afterwards.
                if (it.isNotEmpty()) view.loadMore(it, chatUserEntity.id)
                else view.enableEditText(true, false)
                view.resumePooling()
                view.dismissLoading()
            }, {
                isPooling = false
                view.resumePooling()
                view.dismissLoading()
                view.displayCustomError(errorViewModelMapper.map(it))
            }).addTo(compositeDisposable)
    }

    /**
     * lastMessageId is forwarded into the request. initMessageList true replaces the view's list,
     * and false appends to it.
     */
    fun getMessages(lastMessageId: Long? = null, initMessageList: Boolean? = false) {
        // A call made while another request is outstanding returns without doing anything.
        if (!isPooling) {
            isPooling = true
            execute(
                chatRepository.getMessages(
                    MessageRequest(
                        chatEntity.id,
                        chatUserEntity.id, lastMessageId = lastMessageId
                    )
                )
            )
                .map(chatMessageViewModelMapper::map)
                .subscribe({
                    isPooling = false
                    // Example: with initMessageList false and an empty result, only the input is
                    // re-enabled. With true and an empty result, setMessages is still called with
                    // the empty list.
                    if (initMessageList!! || it.isNotEmpty()) {
                        if (initMessageList) view.setMessages(it, chatUserEntity.id)
                        else view.loadMore(it, chatUserEntity.id)
                    } else view.enableEditText(true, false)
                    view.hideLoadingChat()
                    view.dismissLoading()
                }, {
                    view.dismissLoading()
                    isPooling = false
                    view.displayCustomError(errorViewModelMapper.map(it))
                }).addTo(compositeDisposable)
        }
    }
}
