/*
 * Defines a screen activity that fulfils the base MVP view contract with empty bodies, so every
 * loading, error, dialog and toast callback a presenter may call returns with no visible effect.
 */
package com.jaldevel.android.mvp.presentation.detoxHome

import android.content.DialogInterface

import com.jaldevel.android.mvp.presentation.common.model.ErrorViewModel
import com.jaldevel.android.mvp.presentation.common.ui.BaseMvpActivity
import com.jaldevel.android.mvp.presentation.common.ui.BaseMvpView

/**
 * Dialog requests are dropped too, so any positive-click listener passed to displayDialog is never
 * invoked.
 */
class detoxHomeActivity : BaseMvpActivity(), BaseMvpView {
    override fun showCustomError(errorViewModel: ErrorViewModel) {
    }

    override fun dismissLoading() {
    }

    override fun displayDialogAndNavigateBack(message: String?) {
    }

    override fun displayCustomError(errorViewModel: ErrorViewModel?) {
    }

    override fun displayError(errorViewModel: ErrorViewModel?) {
    }

    override fun displayDialog(message: String?, onPositiveClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?) {
    }

    override fun displayToast(message: String?) {
    }

    override fun displayLoading() {
    }

    override fun displayCustomLoading() {
    }

}
