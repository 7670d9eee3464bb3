package com.jaldevel.android.mvp.presentation.common.model

/**
 * Indicates an action to be done when an error occurs
 */
enum class ErrorAction {
    /**
     * NONE is the default action of ErrorViewModel.
     */
    NONE,
    DISPLAY_TOAST,
    DISPLAY_DIALOG,
    DISPLAY_DIALOG_AND_NAVIGATE_BACK,
    CUSTOM_ERROR_HANDLE
}
