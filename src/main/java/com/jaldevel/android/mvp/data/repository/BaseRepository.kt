package com.jaldevel.android.mvp.data.repository

import android.content.Context

import javax.inject.Inject

/**
 * Base of the mvp repositories, built with the application context.
 */
open class BaseRepository @Inject constructor(context: Context)
