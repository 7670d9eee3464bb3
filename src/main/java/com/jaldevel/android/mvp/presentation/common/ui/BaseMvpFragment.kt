/*
 * Base fragment for MVP screens that implements the shared view callbacks: a loading indicator,
 * error routing, toasts, dialogs, snackbars and toolbar setup. Errors enter through displayError,
 * which hides loading first and then dispatches on the model's action to a dialog, a toast or the
 * overridable custom handler. Loading changes fade in under parentView, which subclasses assign.
 * Subscriptions and the single error dialog are released in onDestroy.
 */
package com.jaldevel.android.mvp.presentation.common.ui

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.jaldevel.android.R
import com.jaldevel.android.base.BaseFragment
import com.jaldevel.android.mvp.presentation.common.model.ErrorAction
import com.jaldevel.android.mvp.presentation.common.model.ErrorViewModel
import com.google.android.material.snackbar.Snackbar

import io.reactivex.disposables.CompositeDisposable

abstract class BaseMvpFragment : BaseFragment(), BaseMvpView {
    /**
     * Collects subscriptions made by subclasses; it is disposed once in onDestroy, and anything
     * added after that is disposed immediately.
     */
    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()
    protected var rootView: ViewGroup? = null
    /**
     * Container whose next layout change is animated by fadeTransition; while null, loading
     * changes still apply but without the fade.
     */
    protected var parentView: ViewGroup? = null
    private val fade = Fade()
    /**
     * Holds at most one dialog, so a new dialog replaces the old one instead of stacking on top of
     * it.
     */
    private var errorDialog: AlertDialog? = null
    protected var layoutManager: LinearLayoutManager? = null

    override fun onDestroy() {
        // Runs before super so pending work and the dialog do not outlive the fragment.
        compositeDisposable.dispose()
        errorDialog?.dismiss()
        errorDialog = null
        super.onDestroy()
    }

    override fun displayLoading() {
        fadeTransition(parentView)
        // The loading layout is optional in the subclass layout, so a missing view makes this a
        // no-op; requireView still throws if the fragment has no view.
        requireView().findViewById<LinearLayout?>(R.id.linearLayoutLoading)?.visibility = View.VISIBLE
    }

    override fun displayCustomLoading() {
        fadeTransition(parentView)
        requireView().findViewById<LinearLayout?>(R.id.linearLayoutLoading)?.gravity = Gravity.BOTTOM
        requireView().findViewById<LinearLayout?>(R.id.linearLayoutLoading)?.visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        fadeTransition(parentView)
        requireView().findViewById<LinearLayout?>(R.id.linearLayoutLoading)?.visibility = View.GONE

    }

    override fun displayError(errorViewModel: ErrorViewModel?) {
        dismissLoading()
        // A null model or null action returns here, after loading is hidden, so no message is
        // shown.
        val action = errorViewModel?.action ?: return
        errorViewModel?.let {
            when (action) {
                // The message is a string resource id and must be non-null for these three
                // actions.
                ErrorAction.DISPLAY_DIALOG -> displayDialog(message = getString(it.message!!), onPositiveClickListener = null)
                ErrorAction.DISPLAY_DIALOG_AND_NAVIGATE_BACK -> displayDialogAndNavigateBack(message = getString(it.message!!))
                ErrorAction.DISPLAY_TOAST -> displayToast(message = getString(it.message!!))
                ErrorAction.CUSTOM_ERROR_HANDLE -> displayCustomError(errorViewModel)
                else -> {}
            }
        }
    }

    override fun showCustomError(errorViewModel: ErrorViewModel) {}

    override fun displayToast(message: String?) {
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }

    fun fadeTransition(parentViewGroup: ViewGroup?) {
        parentViewGroup?.let {
            // Must run before the visibility change so the change is captured and faded.
            TransitionManager.beginDelayedTransition(it, fade)
        }
    }

    override fun displayDialog(message: String?, onPositiveClickListener: ((dialog: DialogInterface, which: Int) -> Unit)?) {
        if (errorDialog != null) {
            errorDialog?.dismiss()
            errorDialog = null
        }
        // Requires an attached fragment; context!! throws otherwise.
        errorDialog = AlertDialog.Builder(context!!)
                .setMessage(message ?: "")
                .setCancelable(true)
                .setPositiveButton(resources.getString(R.string.ok),
                        DialogInterface.OnClickListener(onPositiveClickListener ?: { dialog, _ ->
                            dialog.dismiss()
                        }))
                .create()
        errorDialog?.show()
    }

    fun View.snack(message: String, length: Int = Snackbar.LENGTH_LONG, f: Snackbar.() -> Unit) {
        val snack = Snackbar.make(this, message, length)
        // The caller configures the snackbar here, for example adding an action, before it is
        // shown.
        snack.f()
        snack.show()
    }

    fun Snackbar.action(action: String?, color: Int? = null, listener: (View) -> Unit) {

        // Null action text adds no action button; color is a color resource id resolved against
        // the snackbar's context.
        action?.let { _ ->
            setAction(action) {
                listener(it)
            }
        }
        color?.let { setActionTextColor(ContextCompat.getColor(context, color)) }
    }

    override fun displayDialogAndNavigateBack(message: String?) {
        // Back navigation happens only when OK is pressed, not when the dialog is cancelled.
        displayDialog(message = message, onPositiveClickListener = { dialog, _ ->
            dialog.dismiss()
            activity?.onBackPressed()
        })
    }

    override fun displayCustomError(errorViewModel: ErrorViewModel?) {}

    fun setupDefaultToolbar(toolbar: Toolbar, titleString: String? = null, navigationIconResId: Int = 0, displayHomeButton: Boolean = true) {
        (activity as AppCompatActivity).let {
            it.setSupportActionBar(toolbar)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeButton)
            it.supportActionBar?.setDisplayShowHomeEnabled(displayHomeButton)

            if (titleString != null) {
                // Blanks the activity title so only the custom title text view shows the given
                // string.
                it.title = ""
            }
        }
        requireView().findViewById<TextView?>(R.id.toolbarTitleTextView)?.text = titleString

        // Zero means the toolbar keeps its current navigation icon.
        if (navigationIconResId != 0) {
            toolbar.setNavigationIcon(navigationIconResId)
        }
    }
}
