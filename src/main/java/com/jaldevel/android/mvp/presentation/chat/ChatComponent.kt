package com.jaldevel.android.mvp.presentation.chat

import com.jaldevel.android.mvp.di.component.ApplicationComponent
import com.jaldevel.android.mvp.di.qualifier.PerScene

import dagger.Component

/**
 * Hook com as dependências de ChatMVP.
 * Modulo -> Classes com metódos que 'proveem' classes para se injetadas
 */
@PerScene
@Component(
    dependencies = [ApplicationComponent::class],
    modules = [ChatModule::class]
)
interface ChatComponent {
    /**
     * Only ChatFragment is injected. Its scope is per scene, and it builds on ApplicationComponent
     * bindings.
     */
    fun inject(chatFragment: ChatFragment)
}
