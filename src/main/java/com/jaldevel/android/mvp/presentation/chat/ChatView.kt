/*
 * Screen operations a presenter calls: setMessages and loadMore pass message lists with a user id,
 * and the rest control the input field, the loading state and resumePooling.
 */
package com.jaldevel.android.mvp.presentation.chat

import com.jaldevel.android.mvp.presentation.common.ui.BaseMvpView

interface ChatView : BaseMvpView {

    fun setMessages(listMessages: MutableList<ChatMessageViewModel>, userId: Long)

    fun clearEditText()

    fun hideLoadingChat()

    fun enableEditText(enable: Boolean, isFirst: Boolean)

    fun loadMore(message: MutableList<ChatMessageViewModel>, userId: Long)

    fun resumePooling()
}
