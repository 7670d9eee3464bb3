package com.jaldevel.android.mvp.presentation.common.ui

import com.jaldevel.android.base.BaseActivity

/**
 * Activity counterpart of BaseMvpFragment; subclasses implement BaseMvpView themselves.
 */
abstract class BaseMvpActivity : BaseActivity()
