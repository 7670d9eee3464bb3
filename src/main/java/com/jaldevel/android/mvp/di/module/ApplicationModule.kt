/*
 * A Dagger module that keeps the DSApplication passed to its constructor and supplies that same
 * instance as a qualified Context and as Application. It also creates singleton scheduler
 * wrappers, using the io pool for subscribing and the Android main thread for observing.
 */
package com.jaldevel.android.mvp.di.module

import android.app.Application
import android.content.Context

import com.jaldevel.android.DSApplication
import com.jaldevel.android.mvp.data.nework.api.ChatApi
import com.jaldevel.android.mvp.data.repository.ChatRepository
import com.jaldevel.android.mvp.di.PostThreadExecutor
import com.jaldevel.android.mvp.di.ThreadExecutor
import com.jaldevel.android.mvp.di.qualifier.ApplicationContext
import com.jaldevel.android.mvp.di.qualifier.PerScene

import dagger.Module
import dagger.Provides

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Singleton

@Module
class ApplicationModule (private val application: DSApplication) {

    @ApplicationContext
    @Provides
    fun provideApplicationContext(): Context {
        return application
    }

    @Provides
    fun provideApplication(): Application {
        return application
    }

    @Provides
    @Singleton
    fun provideSubscriberOnThreadExecutor(): ThreadExecutor {
        return ThreadExecutor(Schedulers.io())
    }

    /**
     * One shared instance whose scheduler runs observers on Android's main thread, where view
     * updates are expected to happen.
     */
    @Provides
    @Singleton
    fun provideObserverOnExecutionThread(): PostThreadExecutor {
        return PostThreadExecutor(AndroidSchedulers.mainThread())
    }

    @PerScene
    @Provides
    fun provideChatApi(chatApi: ChatApi): ChatApi {
        return chatApi
    }

    @PerScene
    @Provides
    fun provideChatRepository(chatRepository: ChatRepository): ChatRepository {
        return chatRepository
    }
}
