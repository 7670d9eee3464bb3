/*
 * Dagger module for the chat scene. It supplies the ChatView it was built with and a
 * RepositoryImpl created from the scene context, both scoped per scene.
 */
package com.jaldevel.android.mvp.presentation.chat

import android.content.Context

import com.jaldevel.android.data.RepositoryImpl
import com.jaldevel.android.mvp.di.qualifier.PerScene
import com.jaldevel.android.mvp.presentation.common.ui.SceneModule

import dagger.Module
import dagger.Provides

@Module
class ChatModule(private val chatView: ChatView, context: Context) : SceneModule(context) {

    @Provides
    @PerScene
    fun provideChatView() = chatView

    @Provides
    @PerScene
    fun provideRepositoryImpl() = RepositoryImpl(context)

}
