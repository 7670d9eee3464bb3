/*
 * Carries what the UI needs to show an error: string and drawable resource ids, a raw message, an
 * ErrorAction and a retry flag.
 */
package com.jaldevel.android.mvp.presentation.common.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ErrorViewModel(

    var code: Int = 0,

    @StringRes
    var message: Int? = 0,
    var messageStr: String? = "",

    @StringRes
    var title: Int? = null,

    var action: ErrorAction = ErrorAction.NONE,
    var showRetry: Boolean = false,
    @DrawableRes
    var errorIcon: Int? = null
)
