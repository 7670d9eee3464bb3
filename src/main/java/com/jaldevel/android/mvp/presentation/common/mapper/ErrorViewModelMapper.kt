/*
 * Turns a Throwable into an ErrorViewModel for display: map picks the message text, then branches
 * on the exception type to one of two private builders. NoInternetException gets the networking
 * resource ids, a navigate-back dialog action and a retry option; every other throwable gets the
 * generic unexpected-error ids and a plain dialog. The class is open, so map can be overridden.
 */
package com.jaldevel.android.mvp.presentation.common.mapper

import android.content.Context
import android.text.TextUtils

import androidx.annotation.StringRes

import com.jaldevel.android.R
import com.jaldevel.android.mvp.data.nework.exception.NoInternetException
import com.jaldevel.android.mvp.di.qualifier.ActivityContext
import com.jaldevel.android.mvp.presentation.common.model.ErrorAction
import com.jaldevel.android.mvp.presentation.common.model.ErrorViewModel

import javax.inject.Inject

/**
 * Maps an error object in an [ErrorViewModel]
 */
open class ErrorViewModelMapper
@Inject
constructor(@ActivityContext private val context: Context) {

    @StringRes
    private var noInternetErrorTitle: Int = R.string.error_not_expected

    @StringRes
    private var noInternetErrorMsg: Int = R.string.networking_error

    open fun map(throwable: Throwable): ErrorViewModel {
        // Falls back to the R.string.error_not_expected text when the message is null or empty; a
        // message of spaces only is kept as is.
        val msg =
            if (throwable.message != null && !TextUtils.isEmpty(throwable.message)) throwable.message!!
            else context.getString(R.string.error_not_expected)
        return when(throwable) {
            is NoInternetException -> mapNoInternetException(msg)
            else -> mapUnexpectedException(msg)
        }
    }

    private fun mapNoInternetException(errorMessage: String): ErrorViewModel {
        return ErrorViewModel(
            message = noInternetErrorMsg,
            title = noInternetErrorTitle,
            messageStr = errorMessage,
            action = ErrorAction.DISPLAY_DIALOG_AND_NAVIGATE_BACK,
            showRetry = true
        )
    }

    private fun mapUnexpectedException(errorMessage: String): ErrorViewModel {
        return ErrorViewModel(
            message = R.string.error_not_expected,
            title = R.string.error_not_expected,
            messageStr = errorMessage,
            action = ErrorAction.DISPLAY_DIALOG
        )
    }
}
