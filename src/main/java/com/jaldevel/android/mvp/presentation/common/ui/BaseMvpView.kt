package com.jaldevel.android.mvp.presentation.common.ui

import android.content.DialogInterface

import com.jaldevel.android.mvp.presentation.common.model.ErrorViewModel

/**
 * What a presenter may ask of its screen: loading state, errors, toasts and dialogs.
 */
interface BaseMvpView {

    fun displayLoading()

    fun displayCustomLoading()

    fun dismissLoading()

    fun displayError(errorViewModel: ErrorViewModel?)

    fun showCustomError(errorViewModel: ErrorViewModel)

    fun displayCustomError(errorViewModel: ErrorViewModel?)

    fun displayToast(message: String?)

    fun displayDialog(message: String?, onPositiveClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?)

    fun displayDialogAndNavigateBack(message: String?)
}
