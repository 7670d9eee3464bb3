/*
 * Converts a ChatUserEntity into a ChatUserViewModel for a message sender, appending a localized
 * resource string to the name and turning blank optional fields into empty strings.
 */
package com.jaldevel.android.mvp.presentation.chat

import android.content.Context

import com.jaldevel.android.R
import com.jaldevel.android.mvp.data.model.ChatUserEntity
import com.jaldevel.android.mvp.di.qualifier.ActivityContext
import com.jaldevel.android.mvp.presentation.common.mapper.ViewModelMapper

import javax.inject.Inject

class SenderViewModelMapper
@Inject
constructor(@ActivityContext val context: Context) :
    ViewModelMapper<ChatUserViewModel, ChatUserEntity>() {
    override fun map(model: ChatUserEntity): ChatUserViewModel {
        // The name is asserted non-null with !!, so a null name throws; e.g. name "Ana" yields
        // "Ana " followed by the R.string.at text.
        return ChatUserViewModel(
            model.id,
            "${model.name!!} ${context.getString(R.string.at)}",
            if (model.avatarUrl.isNullOrBlank()) "" else model.avatarUrl,
            if (model.externalId.isNullOrBlank()) "" else model.externalId,
            appId = if (model.appId.isNullOrBlank()) "" else model.appId
        )
    }


}
